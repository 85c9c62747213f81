/*
 * Loads a file's whole text off the UI thread and then shows it in a TextView. doInBackground
 * calls readAll so the reader fills its cache there. onProgressUpdate runs on the UI thread and
 * calls readAll again, which returns the cached text, then sets it on the view.
 */
package com.melnelor.viewer.text;

import android.widget.TextView;

import com.melnelor.commons.ExtendedAsyncTask;

import java.util.List;

public class ScrollPointTask extends ExtendedAsyncTask<ScrollPointTask.ScrollPointTaskParam, ScrollPointTask.ScrollPointTaskParam, Boolean>{
	public static class ScrollPointTaskParam{
		private FileStreamReader reader;
		private TextView textView;
		private List<Integer> pageTextCount;
		public ScrollPointTaskParam(FileStreamReader reader, TextView textView, List<Integer> pageTextCount ){
			this.reader = reader;
			this.textView = textView;
			this.pageTextCount = pageTextCount;
		}
	}
	public ScrollPointTask(OnComplete<Boolean> callback) {
		super(callback);
	}


	@Override
	protected Boolean doInBackground(ScrollPointTaskParam... params) {
		for(ScrollPointTaskParam param: params){
			FileStreamReader reader = param.reader;
			reader.readAll();
			publishProgress(param);
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(ScrollPointTaskParam... values) {
		for( ScrollPointTaskParam param :values){
			param.textView.setText(new String(param.reader.readAll()));
		}
	}

}
