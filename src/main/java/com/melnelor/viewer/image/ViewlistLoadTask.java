/*
 * Calls load on each given viewlist off the UI thread, and always returns true as the task result.
 */
package com.melnelor.viewer.image;

import com.melnelor.commons.ExtendedAsyncTask;

public class ViewlistLoadTask extends ExtendedAsyncTask<ImageViewlist, Void, Boolean> {

    public ViewlistLoadTask(OnComplete<Boolean> onComplete) {
        super(onComplete);
    }

    @Override
    protected Boolean doInBackground(ImageViewlist... params) {
        for (ImageViewlist imageViewlist : params) {
            imageViewlist.load();
        }

        return true;
    }
}
