/*
 * Progress dialog that runs Dialog's default back-key handling and then an optional callback. The
 * callback can be given at construction or replaced later with the setter.
 */
package com.melnelor.commons;

import android.app.ProgressDialog;
import android.content.Context;

public class ExtendedProgressDialog extends ProgressDialog {

    private OnBackPressed onBackPressed = null;

    public ExtendedProgressDialog (Context context) {
        super(context);
    }

    public ExtendedProgressDialog (Context context, OnBackPressed onBackPressed) {
        super(context);
        this.onBackPressed = onBackPressed;
    }

    public void setOnBackPressed (OnBackPressed onBackPressed) {
        this .onBackPressed = onBackPressed;
    }

    @Override
    public void onBackPressed() {
        // The default handling runs before the callback, so the callback sees the dialog after its
        // cancel-on-back behaviour has already been applied; with no callback set, only the
        // default runs.
        super .onBackPressed();
        if (onBackPressed != null) {
            onBackPressed.backPressed();
        }
    }

    /**
     * バックキーを押下時に処理を実行するコールバック
     *
     */
    public static interface OnBackPressed {
        /** バックキー押下時の処理
         */
        public void backPressed();
    }
}
