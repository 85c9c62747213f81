/*
 * Background task that opens each browser passed to it, then reports true.
 */
package com.melnelor.viewer.compress;

import com.melnelor.commons.ExtendedAsyncTask;
import com.melnelor.compress.CompressedFileBrowser;

public class CompressedFileLoadTask extends ExtendedAsyncTask<CompressedFileBrowser, Void, Boolean>{
	public CompressedFileLoadTask(OnComplete<Boolean> onComplete) {
		super(onComplete);
	}

	@Override
	protected Boolean doInBackground(CompressedFileBrowser... params) {
		CompressedFileBrowser browser;
		for(int i = 0; i < params.length; i++){
			browser = params[i];
			browser.open();
		}
		// The result is true whether or not open succeeded.
		return true;
	}
	
}
