/*
 * Folder entry adding a bucket id and image count to ImageItem.
 */
package com.dordavia.picturechooser;

final class Bucket extends ImageItem {
	final int bucketId;
	int count = 1;

	public Bucket(String name, String path, int bucketId) {
		super(name, path);
		this.bucketId = bucketId;
	}
}
