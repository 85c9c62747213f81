package com.melnelor.commons;

import android.os.AsyncTask;

/**
 * 終了時に任意の処理を行えるAsyncTask
 *
 * @param <Params> 非同期処理実行時に渡すパラメータ
 * @param <Progress> 非同期処理進捗
 * @param <Result> 非同期処理の実行結果
 */
public abstract class ExtendedAsyncTask<Params, Progress, Result> extends AsyncTask<Params,Progress,Result> {

    /**
     * Null unless given to the second constructor; onPostExecute then just skips the callback.
     */
    private OnComplete<Result> onComplete = null;

    /**
     * コンストラクタ
     */
    public ExtendedAsyncTask(){
    }

    /**
     * コンストラクタ
     * @param onComplete　非同期処理終了時のcallback
     */
    public ExtendedAsyncTask(OnComplete<Result> onComplete){
        this.onComplete = onComplete;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Runs on the UI thread after doInBackground, so the callback may touch views.
        super.onPostExecute(result);
        if (onComplete != null) {
            onComplete.postExecute(result);
        }
    }

    /**
     * 非同期処理終了時に実行されるcallback
     * @param <Result>
     */
    public static interface OnComplete<Result> {

        public void postExecute(Result result);
    }
}
