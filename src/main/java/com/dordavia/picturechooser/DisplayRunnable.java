/*
 * Applies a decoded thumbnail on the UI thread, only if viewPaths still maps the task's view to
 * the task's path, so a recycled view now showing another image is left alone; a null bitmap
 * restores the centered gallery placeholder.
 */
package com.dordavia.picturechooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dordavia.iface.R;

final class DisplayRunnable implements Runnable {
	private final Bitmap bitmap;
	private final ImageTask task;
	final ImageLoader loader;

	DisplayRunnable(ImageLoader loader, Bitmap bitmap, ImageTask task) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.task = task;
	}

	@Override
	public final void run() {
		String path = (String) loader.viewPaths.get(task.view);
		if (path != null && path.equals(task.path)) {
			if (bitmap != null) {
				task.view.setImageBitmap(bitmap);
				task.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				task.view.setImageResource(R.drawable.ic_menu_gallery);
				task.view.setScaleType(ImageView.ScaleType.CENTER);
			}
		}
	}
}
