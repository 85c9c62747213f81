/*
 * Shows a themed alert dialog with a title, a message and a single positive button. The button's
 * listener does nothing, so a tap only closes the dialog.
 */
package com.melnelor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.melnelor.viewer.R;

public abstract class DialogUtils {
	public static void showAlertMessage(Context context, String title, int id) {
		// Looks up the string resource first, then delegates.
		showAlertMessage(context, title, context.getString(id));
	}
	
	public static void showAlertMessage(Context context, String title, String message) {
		AlertDialog.Builder errorAlert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MainTabTheme));
		errorAlert.setTitle(title);
		errorAlert.setMessage(message);
		errorAlert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		errorAlert.show();
	}
}
