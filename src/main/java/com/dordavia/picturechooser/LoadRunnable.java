/*
 * Background half of ImageLoader.display: decodes and caches a thumbnail for a task, checking
 * viewPaths before and after decoding so a view rebound to another path is skipped, then posts a
 * DisplayRunnable through the view's Activity, which checks once more.
 */
package com.dordavia.picturechooser;

import android.app.Activity;
import android.graphics.Bitmap;

final class LoadRunnable implements Runnable {
	private final ImageTask task;
	final ImageLoader loader;

	LoadRunnable(ImageLoader loader, ImageTask task) {
		this.loader = loader;
		this.task = task;
	}

	@Override
	public final void run() {
		String path = (String) loader.viewPaths.get(task.view);
		if (path != null && path.equals(task.path)) {
			Bitmap bitmap = ImageLoader.decodeSampled(task.path);

			ImageLoader.memoryCache.putCachedBitmap(task.path, bitmap);
			path = (String) loader.viewPaths.get(task.view);
			if (path != null && path.equals(task.path)) {
				DisplayRunnable displayRunnable = new DisplayRunnable(loader,
						bitmap, task);
				((Activity) task.view.getContext())
						.runOnUiThread(displayRunnable);
			}
		}
	}
}
