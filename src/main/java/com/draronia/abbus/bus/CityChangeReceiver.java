/*
 * Broadcast receiver that reads a city name from the "city" extra and makes the main activity show
 * it and update its where-bus tab.
 */
package com.draronia.abbus.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CityChangeReceiver extends BroadcastReceiver {
	final MainActivity activity;

	CityChangeReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// If the sender gave no "city" extra, this is null and is passed to both calls as it is.
		final String city = intent.getStringExtra("city");
		// 切换城市
		activity.showCurrentCity(city);

		// 更新where bus
		activity.updateWhereBusTab(city);
	}
}
