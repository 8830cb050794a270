/*
 * Keeps decoded bitmaps in a process-wide map keyed by picture path, held through soft references
 * so low memory can reclaim them.
 */
package com.dordavia.picturechooser;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class BitmapCache {

	private static final HashMap cache = new HashMap();

	static Bitmap getCachedBitmap(String picPath) {
		// Returns null both for unknown paths and for entries whose bitmap was already cleared.
		return !cache.containsKey(picPath) ? null : (Bitmap) ((SoftReference) cache.get(picPath)).get();
	}

	static void putCachedBitmap(String picPath, Bitmap bitmap) {
		cache.put(picPath, new SoftReference(bitmap));
	}
}
