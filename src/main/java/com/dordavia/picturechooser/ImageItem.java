/*
 * Grid entry pairing a display name with an image file path.
 */
package com.dordavia.picturechooser;

class ImageItem {
	final String name;
	final String path;

	public ImageItem(String name, String path) {
		this.name = name;
		this.path = path;
	}
}
