/*
 * Adds or clears the keep-screen-on flag on one activity's window; the screen stays awake until
 * the clear call.
 */
package com.melnelor.commons;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtil {

    public static void keepScreenOn(Activity context) {
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseKeepScreenOn(Activity context) {
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
