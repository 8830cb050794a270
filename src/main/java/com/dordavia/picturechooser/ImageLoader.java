/*
 * Loads gallery thumbnails off the UI thread. display records the requested path for each view in
 * viewPaths, then shows a cached bitmap at once, or shows a placeholder and submits a LoadRunnable
 * to a cached thread pool. LoadRunnable and DisplayRunnable compare against viewPaths, so a
 * recycled view only receives its latest image. The map has weak keys so vanished views drop out,
 * and is synchronized because pool threads read it while the UI thread writes it.
 */
package com.dordavia.picturechooser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.widget.ImageView;

import com.dordavia.iface.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	static final BitmapCache memoryCache = new BitmapCache();
	final Map viewPaths = Collections.synchronizedMap(new WeakHashMap());
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Example: a 1200x900 image goes from sample 1 (both sides above 300) to 2 (both above 600),
	 * then stops at 4 since 1200 is within 4 times 300, decoding about 300x225. Running out of
	 * memory returns null.
	 */
	static Bitmap decodeSampled(String path) {
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		int position = 1;
		options.inSampleSize = position;
		BitmapFactory.decodeFile(path, options);

		int outWidth = options.outWidth;
		int outHeight = options.outHeight;

		while (true) {
			if (outWidth <= options.inSampleSize * 300) {
				break;
			}
			if (outHeight <= options.inSampleSize * 300) {
				break;
			}
			options.inSampleSize = (options.inSampleSize * 2);
		}
		options.inJustDecodeBounds = false;
		try {
			int i = 0;
			if (Build.VERSION.SDK_INT >= 5) {
				i = ExifUtils.getRotation(path);
			}
			if (i > 0) {
				Matrix m = new Matrix();
				m.postRotate(i);
				Bitmap b = BitmapFactory.decodeFile(path, options);
				try {
					bitmap = Bitmap.createBitmap(b, 0, 0, outWidth
							/ options.inSampleSize, outHeight
							/ options.inSampleSize, m, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(path, options);
			}
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return bitmap;
	}

	public final void display(String path, ImageView image) {
		// Recorded before the cache check, so any load still pending for this view's older path is
		// discarded.
		viewPaths.put(image, path);
		Bitmap bitmap = BitmapCache.getCachedBitmap(path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			executor.submit(new LoadRunnable(this, new ImageTask(this, path,
					image)));
			image.setImageResource(R.drawable.ic_menu_gallery);

			image.setScaleType(ImageView.ScaleType.CENTER);
		}
	}
}
