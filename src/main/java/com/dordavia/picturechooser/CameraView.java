/*
 * Camera preview surface that takes a photo, saves it as a JPEG in the app's image folder, and
 * hands the path back to its host Activity. The camera is opened in surfaceCreated, configured and
 * previewed in surfaceChanged, and released in surfaceDestroyed; a null camera field means it is
 * not open, and surfaceChanged, surfaceDestroyed and onTouchEvent return early on null. takeCamera
 * triggers the shot, and the bytes arrive in onPictureTaken, which either starts the crop screen
 * with request code 111 or rotates and rewrites the file itself and finishes the host.
 */
package com.dordavia.picturechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dordavia.picturecrop.CropImage;
import com.dordavia.picturecrop.ImageRotator;
import com.dordavia.util.AppUtils;
import com.dordavia.util.FileUtils;
import com.dordavia.util.ImageLoaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public final class CameraView extends SurfaceView
		implements Camera.PictureCallback, SurfaceHolder.Callback {
	private Context context;
	Camera camera;
	private SurfaceHolder holder;
	private int[] dimens;
	private boolean crop;

	/**
	 * The camera is not opened here; registering as the holder's callback defers that to
	 * surfaceCreated. dimens holds the crop aspect ratio as x then y.
	 */
	public CameraView(Context context, int[] dimens, boolean crop) {
		super(context);
		this.context = context;
		this.dimens = dimens;
		this.crop = crop;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(3);
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		String path = null;
		try {
			path = AppUtils.getImageDir(context) + AppUtils.newFileName() + ".jpg";
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(path);
				outputStream.write(data);
				outputStream.close();
			} catch (Exception e) {
				// Closing on failure and rethrowing sends every write error to the outer catch,
				// which nulls the path.
				if (outputStream != null) {
					outputStream.close();
				}
				throw e;
			}
		} catch (Exception e) {
			path = null;
		}
		// Stays null if building the file name or writing the file failed, and then nothing further happens.
		if (path != null) {
			if (crop) {
				Intent intent = new Intent(context, CropImage.class);
				intent.putExtra("imgPath", path);
				intent.putExtra("scale", true);
				intent.putExtra("isCamera", true);
				// The aspect pair comes from the caller's dimens_x and dimens_y extras;
				// CameraActivity.onActivityResult handles code 111 and returns the cropped path.
				intent.putExtra("aspectX", dimens[0]);
				intent.putExtra("aspectY", dimens[1]);
				((Activity) context).startActivityForResult(intent, 111);
			} else {
				Bitmap bitmap = ImageLoaderUtils.decodeSampledBitmap(context, path);
				// The 90-degree turn matches the display orientation set in surfaceChanged; the
				// rotated bitmap overwrites the same file, so the returned path holds the rotated
				// image.
				bitmap = ImageRotator.rotate(bitmap, 90.0F);
				FileUtils.saveBitmap(new File(path), bitmap);
				Intent intent = new Intent();
				intent.putExtra("imgPath", path);
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && camera != null) {
			// A null callback starts focusing without waiting for the result; returning true keeps
			// the view receiving touch events.
			camera.autoFocus(null);
		}
		return true;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List supportedSizes = parameters.getSupportedPreviewSizes();
		// Picks the first listed supported size without matching it to the view's width and
		// height.
		Camera.Size size = (Camera.Size) supportedSizes.get(0);
		parameters.setPreviewSize(size.width, size.height);
		camera.setDisplayOrientation(90);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			// If opening or attaching the preview fails, the camera is released and left null, so
			// later callbacks skip it.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			return;
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		// The field is reset after release so a touch after teardown does nothing.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	public final void takeCamera() {
		try {
			// The JPEG arrives later in onPictureTaken; with no open camera the call throws and is
			// only logged.
			camera.takePicture(null, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
