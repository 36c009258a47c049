/*
 * Broadcast receiver that has the main activity redraw its self tab icon whenever a broadcast it
 * is registered for arrives.
 */
package com.draronia.abbus.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final MainActivity activity;

	RefreshReceiver(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateSelfTabIcon();
	}
}
