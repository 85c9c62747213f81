/*
 * Measures image files on disk without loading their pixels. getSizeOfBitmap asks BitmapFactory
 * for bounds only and wraps the result in a mutable Size.
 */
package com.melnelor.utils;

import android.graphics.BitmapFactory;

public abstract class BitmapUtils {

	/**
	 * Width and height of a bitmap in pixels.
	 */
	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Reads only the bounds of the image file, without decoding its pixels. A file that is not an
	 * image gives -1 for both.
	 */
	public static Size getSizeOfBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns null and fills only outWidth and
		// outHeight, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return new Size(options.outWidth, options.outHeight);
	}
}
