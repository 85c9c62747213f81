/*
 * Turns ACTION_BATTERY_CHANGED broadcasts into a percentage text. The caller registers it with
 * getIntentFilter, and it writes into the view it was built with.
 */
package com.melnelor.viewer.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

/**
 * Shows the battery level, in percent, in the given view whenever the battery state changes.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {

	private TextView view;

	public BatteryInfoReceiver(TextView view, Intent intent) {
		this.view = view;
	}

	public static IntentFilter getIntentFilter() {
		return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The level is scaled to 100, so level 3 on a scale of 4 shows 75%. A missing scale counts
		// as 100, a scale of zero or less shows the raw level so nothing divides by zero, and a
		// missing level shows 0%.
		view.setText((scale > 0 ? level * 100 / scale : level) + "%");
	}
}
