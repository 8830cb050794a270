/*
 * Scans QR codes for the hosting activity, from live camera frames or from an image picked through
 * another activity. Camera frames go from CameraManager to the decode thread's handler. There
 * decode() rotates each frame and runs ZbarManager on the crop rectangle computed in initCamera,
 * then posts the outcome back to handler as a message. The state field gates frame requests:
 * initCamera sets SUCCESS, restartCameraPreview turns SUCCESS into PREVIEW while asking for the
 * next frame, and onPause sets DONE. Picked images are decoded with the zxing QRCodeReader, and
 * that path ends in handleResult, which gives sound and vibration feedback and then calls the
 * overridable onScanResult.
 */
package com.dordavia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.dordavia.iface.R;
import com.dordavia.picturechooser.Main;
import com.dordavia.util.AppUtils;
import com.dordavia.util.MessageDialog;
import com.zbar.lib.InactivityTimer;
import com.zbar.lib.ZbarManager;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.camera.RGBLuminanceSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * 二维码扫描
 */
public class QRCodeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Frame-request state: only SUCCESS lets restartCameraPreview request a frame, PREVIEW marks a
	 * request in flight, and DONE is set on pause so no further request is made.
	 */
	enum State
	{
		PREVIEW,
		SUCCESS,
		DONE,
	}

	private final String TAG = "QRCodeFragment";
	State state;
	LooperThread decodeThread;
	int previewHeight;
	int previewWidth;
	/**
	 * Crop rectangle in camera-frame pixels, filled by initCamera from the crop layout's place in
	 * its container and passed both to ZbarManager and to the thumbnail source in decode.
	 */
	int frameLeft = 0;
	int frameTop = 0;
	int frameWidth = 0;
	int frameHeight = 0;
	/**
	 * Set true once a result is handled or the fragment pauses, and reset to false on each resume.
	 */
	public boolean decodeFinished;
	/**
	 * Created in the constructor with a DecodeHandlerCallback; it receives decode_succeeded,
	 * decode_failed and auto_focus messages, and onPause removes any of these still queued.
	 */
	public Handler handler;
	byte[] previewData;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate; // Vibrate the device
	boolean cameraReady; // Whether the camera is ready
	boolean paused;
	boolean scanned;
	private RelativeLayout captureContainer = null;
	private RelativeLayout cropLayout = null;
	private TextView flashButton;
	private TextView photoButton;
	boolean cameraOpened = false;
	Thread pendingThread = null;
	private Bitmap currentBitmap;
	/**
	 * Crop width and height sent to the picture chooser as dimens_x and dimens_y.
	 */
	private int[] cropDimens = {500,500};
	/**
	 * Tracks whether the light was last switched on, so each flash-button click flips it.
	 */
	boolean flashOn = false;
	/** getActivity() and getArguments(), set on attach; mActivity is null again once detached. */
	public FragmentActivity mActivity;
	public Bundle mArguments;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = getActivity();
		mArguments = getArguments();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_qr_scan, container, false);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 112 is the request code the photo button uses when it starts the picture chooser.
			case 112:
				// The chooser returns the picked file's path in the imgPath extra.
				String imgUrl = data.getStringExtra("imgPath");
				if (!AppUtils.isEmpty(imgUrl)) {
					Result result = decodeFile(imgUrl);
					if (result == null) {
						AppUtils.showToast(mActivity, "图片格式有误");
					} else {
						String recode = fixCharset(result.toString());
						Intent intent = new Intent();
						intent.putExtra("result", recode);
						mActivity.setResult(300, data);
						handleResult(result.toString());
					}
				}
				break;
			default:
				break;
			}
		}

	}

	// 解析二维码图片
	private Result decodeFile(String imageFileName) {
		if (TextUtils.isEmpty(imageFileName))
			return null;
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size into options, so it yields no pixels.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imageFileName, options);
		currentBitmap = bitmap;
		options.inJustDecodeBounds = false;
		// Scales the image down to roughly 200 pixels tall: a 1000-pixel-tall image gives 1000 /
		// 200 = 5, so every fifth pixel is kept; any image under 200 pixels tall gives 0, which is
		// raised to 1.
		int be = (int) (options.outHeight / (float) 200);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imageFileName, options);
		currentBitmap = bitmap;

		RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		// Any of the three zxing decode failures leaves result null, which onActivityResult
		// reports to the user as a bad image format.
		try {
			result = reader.decode(bitmap1, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * When every character fits ISO-8859-1, the text is taken as GB2312 bytes that were read as
	 * Latin-1 and is decoded again; plain ASCII comes out the same. Text outside Latin-1 is
	 * returned unchanged, and an unsupported charset yields an empty string.
	 */
	private static String fixCharset(String rawResult) {
		try {
			if (Charset.forName("ISO-8859-1").newEncoder()
					.canEncode(rawResult)) {
				byte[] bytes = rawResult.getBytes("ISO-8859-1");
				String result = new String(bytes, "GB2312");
				return result;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return rawResult;
	}

	void releaseBeepPlayer() {
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
	}

	private final MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(
			this);

	void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			// The resolution's x and y are swapped because decode rotates each frame by 90
			// degrees, so the crop is scaled against the rotated size.
			Point point = CameraManager.get().getCameraResolution();
			int width = point.y;
			int height = point.x;
			// Integer scaling from view to frame pixels: a crop left of 100 in a 1000-wide
			// container with a rotated width of 720 gives 100 * 720 / 1000 = 72.
			frameLeft = cropLayout.getLeft() * width
					/ captureContainer.getWidth();
			frameTop = cropLayout.getTop() * height
					/ captureContainer.getHeight();
			frameWidth = cropLayout.getWidth() * width
					/ captureContainer.getWidth();
			frameHeight = cropLayout.getHeight() * height
					/ captureContainer.getHeight();
			cameraOpened = true;
		} catch (IOException ioe) {
			MessageDialog.showTip(mActivity, -1,
					R.string.string_camer_init_err, new BackPressListener(this),
					new DismissBackListener(this));
			return;
		} catch (RuntimeException e) {
			MessageDialog.showTip(mActivity, -1,
					R.string.string_camer_init_err, new BackPressListener(this),
					new DismissBackListener(this));
			return;
		}
		decodeThread = new LooperThread(this);
		decodeThread.start();
		// SUCCESS lets restartCameraPreview pass its guard and request the first frame.
		state = State.SUCCESS;

		CameraManager.get().startPreview();
		restartCameraPreview();

	}

	/**
	 * Runs on the decode thread with one preview frame; it always answers on handler with either
	 * decode_succeeded, carrying the text, or decode_failed.
	 */
	void decode(byte[] data, int width, int height) {
		// 将预览数据顺时针旋转90度
		byte[] rotatedData = new byte[data.length];
		// Only the first width * height bytes, the luminance plane, are rotated, and the rest of
		// rotatedData stays zero. Pixel (x, y) lands in row x, column height - 1 - y: with width 4
		// and height 3, pixel (0, 0) moves to index 0 * 3 + 3 - 0 - 1 = 2.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[y * width + x];
			}
		}
		// Width and height are passed swapped to match the rotated buffer.
		String result = new ZbarManager().decode(rotatedData, height, width,
				true, frameLeft, frameTop, frameWidth, frameHeight);
		if (result != null) {
			// While the camera is open, the crop area is rendered as a thumbnail and saved as a
			// JPEG under the external storage directory, replacing the previous file; any failure
			// there is printed and the result is still posted.
			if (cameraOpened) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
						rotatedData, height, width, frameLeft, frameTop,
						frameWidth, frameHeight, false);
				int[] pixels = source.renderThumbnail();
				int thumbnailWidth = source.getThumbnailWidth();
				Bitmap thumbnail = Bitmap.createBitmap(pixels, 0,
						thumbnailWidth, thumbnailWidth,
						source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
				// 保存扫描区域截图
				try {
					String dirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Qrcode/";
					File dir = new File(dirPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File imageFile = new File(dirPath + "Qrcode.jpg");
					if (imageFile.exists()) {
						imageFile.delete();
					}
					imageFile.createNewFile();
					FileOutputStream stream = new FileOutputStream(imageFile);
					thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.flush();
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message message = new Message();
			message.obj = result;
			message.what = R.id.decode_succeeded;
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	/**
	 * The guard makes repeated calls harmless: the first moves the state to PREVIEW, and later
	 * calls do nothing until the state is set back to SUCCESS. The frame goes to the decode
	 * thread's handler under R.id.decode, and the autofocus reply comes to this fragment's
	 * handler.
	 */
	void restartCameraPreview() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(
					decodeThread.waitForHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);
		}
	}

	/**
	 * Empty hook for subclasses, called last by handleResult with the decoded text.
	 */
	public void onScanResult(String result) {

	}

	public final void handleResult(String result) {
		decodeFinished = true;
		pendingThread = null;
		inactivityTimer.onActivity();
		// The beep plays only if onResume found normal ringer mode and prepared the player.
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) mActivity
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
		onScanResult(result);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// CameraManager must be initialised here, before onResume calls CameraManager.get().
		CameraManager.init(mActivity.getApplication());
		cameraReady = false;
		inactivityTimer = new InactivityTimer(mActivity);
		flashButton = (TextView)mActivity.findViewById(R.id.tv_flasubule);
		photoButton = (TextView)mActivity.findViewById(R.id.tv_photo);
		flashButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		captureContainer = (RelativeLayout) mActivity
				.findViewById(R.id.capture_containter);
		cropLayout = (RelativeLayout) mActivity
				.findViewById(R.id.capture_crop_layout);
		ImageView scanLine = (ImageView) mActivity
				.findViewById(R.id.capture_scan_line);
		// Slides the scan line from the top to the bottom of its parent in 1.5 seconds, then back
		// again, repeating without end.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		scanLine.setAnimation(animation);
		View v = mActivity.findViewById(R.id.scan_device);
		TitleBar.fillTitleBarResId(mActivity, v, R.string.string_scanQRCode,
				new BackClickListener(this), 0, null);
	}

	@Override
	public final void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) mActivity
				.findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface is already marked ready, the camera opens at once; otherwise
		// CameraSurfaceCallback is added to the holder and the camera waits for the surface.
		if (cameraReady) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(new CameraSurfaceCallback(this));
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		playBeep = true;
		AudioManager audioService = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The beep player is built only once and is kept across pauses until onDestroy releases
		// it.
		if (playBeep && beepPlayer == null) {
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(completionListener);
			try {

				AssetFileDescriptor file = getResources().openRawResourceFd(
						R.raw.beep);
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.5f, 0.5f);
				beepPlayer.prepare();
			} catch (IOException e) {
				releaseBeepPlayer();
				beepPlayer = null;
			}
		}

		vibrate = true;
		decodeFinished = false;

	}

	@Override
	public final void onPause() {
		super.onPause();
		// DONE blocks restartCameraPreview, and clearing the queued messages keeps late decode results
		// from being handled after the camera closes.
		state = State.DONE;
		CameraManager.get().stopPreview();
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		handler.removeMessages(R.id.decode);
		handler.removeMessages(R.id.auto_focus);
		decodeFinished = true;
		pendingThread = null;
		// The driver is closed only after the preview is stopped and the queued messages are
		// removed.
		CameraManager.get().closeDriver();

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		inactivityTimer.shutdown();
		releaseBeepPlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo:
			// Opens the picture chooser with a cropping request; its answer comes back to
			// onActivityResult under request code 112.
			Intent intent = new Intent(mActivity, Main.class);
			intent.putExtra("crop", true);
			intent.putExtra("dimens_x", cropDimens[0]);
			intent.putExtra("dimens_y", cropDimens[1]);
			startActivityForResult(intent, 112);
			break;
		case R.id.tv_flasubule:
			if(!flashOn){
				CameraManager.get().openLight();
				flashOn = true;
			}else{
				CameraManager.get().offLight();
				flashOn = false;
			}
			break;
		default:
			break;
		}
	}

	public QRCodeFragment() {
		super();
		// The handler is built here so it exists before onPause or decode use it; it is bound to
		// the looper of the thread that constructs the fragment.
		this.handler = new Handler(new DecodeHandlerCallback(this));
	}

}
