/*
 * Keeps a clock text current. The constructor shows the time at once, and once the caller
 * registers it with getIntentFilter every matching broadcast rewrites the view.
 */
package com.melnelor.viewer.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the clock in the given view, in the java.text.DateFormat time style given, and updates it
 * every minute and whenever the time or the time zone changes.
 */
public class TimeChangedReceiver extends BroadcastReceiver {

	private TextView view;
	private int style;

	public TimeChangedReceiver(TextView view, int style) {
		this.view = view;
		this.style = style;
		showTime();
	}

	public static IntentFilter getIntentFilter() {
		// ACTION_TIME_TICK arrives once a minute. The other two actions cover the clock being set
		// and the zone changing, which a tick alone would show up to a minute late.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		showTime();
	}

	private void showTime() {
		// A new formatter is made on each call, so the current default locale and time zone apply.
		// style is a DateFormat constant such as DateFormat.SHORT.
		view.setText(DateFormat.getTimeInstance(style).format(new Date()));
	}
}
