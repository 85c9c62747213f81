/*
 * Holds a decoded image together with the entry it was read from, the title shown for it and its
 * pixel size. None of these can change after construction.
 */
package com.melnelor.viewer.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * A decoded image with the path it came from, the title shown for it and its size in pixels.
 */
public class ImageDrawable {

	private BitmapDrawable bitmapDrawable;
	private String entryName;
	private String title;
	/**
	 * Width and height are stored as passed, not read from the bitmap, so they can differ from the
	 * bitmap's own size.
	 */
	private int width;
	private int height;

	public ImageDrawable(BitmapDrawable bitmapDrawable, String entryPath, String title, int width, int height) {
		this.bitmapDrawable = bitmapDrawable;
		// The constructor's entryPath is kept here and returned by getEntryName.
		this.entryName = entryPath;
		this.title = title;
		this.width = width;
		this.height = height;
	}

	public BitmapDrawable getBitmapDrawable() {
		return bitmapDrawable;
	}

	public String getEntryName() {
		return entryName;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
