/*
 * Contract for an ordered, parcelable set of images that a viewer steps through. The viewer
 * decodes it page by page and can swap it for a neighbouring folder's images.
 */
package com.melnelor.viewer.image;

import android.os.Parcelable;

import com.melnelor.utils.BitmapUtils;

public interface ImageViewlist extends Parcelable {

    public void load();

    public void cleanUp();

    public void reloadConfiguration();

    public void setMaxBitmapSize(BitmapUtils.Size maxBitmapSize);

    /**
     * Tells whether getCurrentDrawable has an entry to decode at the current position.
     */
    public boolean checkCurrentDrawable();

    public ImageDrawable getCurrentDrawable();

    public boolean moveNext();

    public boolean movePrevious();

    public boolean moveToEntry(String entryName);

    public String getCurrentEntryPath();

    public int getSize();

    public int getIndex();

    public boolean moveToIndex(int index);

    public boolean hasPreviousFolder();

    public boolean hasNextFolder();

    public boolean goPreviousFolder();

    public boolean goNextFolder();
}
