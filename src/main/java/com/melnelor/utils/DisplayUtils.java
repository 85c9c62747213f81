/*
 * Helpers that act on an Activity's window and display. They lock the orientation to the current
 * rotation or release it to the sensor, and set window brightness either from a given fraction or
 * from the system setting. They also convert between pixels and dp for a given density, and read
 * the status bar height and the screen density.
 */
package com.melnelor.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public abstract class DisplayUtils {
	/**
	 * 화면 방향 고정
	 */
	public static final void lockOrientation(Activity activity) {
		WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    int rotation = display.getRotation();
	    // The reverse-orientation constants, used as they are above API level 8.
	    int SCREEN_ORIENTATION_REVERSE_LANDSCAPE		= ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	    int SCREEN_ORIENTATION_REVERSE_PORTRAIT 		= ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	    // On API 8 and below the reverse modes fall back to plain ones, so 180° locks to portrait
	    // and 270° to landscape.
	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
	    	SCREEN_ORIENTATION_REVERSE_LANDSCAPE		= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    	SCREEN_ORIENTATION_REVERSE_PORTRAIT 		= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    }
	    // Treats rotation 0 as portrait; for example, ROTATION_90 locks to landscape.
	    switch (rotation) {
	    case Surface.ROTATION_0:
		    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    break;
	    case Surface.ROTATION_90:
		    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    break;
	    case Surface.ROTATION_180:
		    activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		    break;
	    case Surface.ROTATION_270:
		    activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		    break;
	    // Any other rotation value leaves the requested orientation unchanged.
	    default :
		    break;
	    }
	}

	/**
	 * 화면 방향 허용
	 */	
	public static final void unlockOrientation(Activity activity) {
		// Lets the orientation follow the device again, undoing lockOrientation().
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	public static void setBrightness(Activity activity, float brightness, boolean useDeviceBrightness){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        
        if(useDeviceBrightness){
        	// The brightness argument is ignored here in favour of the system setting.
        	lp.screenBrightness = getSystemBrightness(activity.getContentResolver());
		} else {
			lp.screenBrightness = brightness;
		}
        
		activity.getWindow().setAttributes(lp);
	}

	public static float getSystemBrightness(ContentResolver cResolver) {
		String curBrightnessValue = Settings.System.getString(cResolver, Settings.System.SCREEN_BRIGHTNESS);

		// A missing setting gives null, and Integer.valueOf then throws NumberFormatException.
		// The system's 0-255 value becomes the window's 0-1 fraction.
		return Integer.valueOf(curBrightnessValue) / 255F;
	}	

	/**
	 * px를 dp로 변환
	 */
	public static final int pixelToDip(float density, int pixel) {
		// Truncates toward zero: density 1.5 and 100 px give 66 dp, and dipToPixel turns 10 dp
		// into 15 px.
		return (int)(pixel * (1.0f/density));
	}
	/**
	 * dip를 px로 변환
	 */
	public static final int dipToPixel(float density, int dip) {
		return (int)(dip * density);
	}
	/**
	 * 상태바의 높이를 가져온다.
	 */
	public static final int getStatusBarHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame sits below the status bar, so its offset is taken as the
		// bar's height.
		return rect.top;
	}

	public static final float getScreenDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
}
