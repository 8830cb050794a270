/*
 * One load request: the target view, its requested path and the owning loader.
 */
package com.dordavia.picturechooser;

import android.widget.ImageView;

final class ImageTask {
	final ImageView view;
	final String path;
	final ImageLoader loader;

	ImageTask(ImageLoader loader, String path, ImageView view) {
		this.loader = loader;
		this.path = path;
		this.view = view;
	}
}
