/*
 * Switch handler for automatic offline-data updates over Wi-Fi. Checking it shows the on
 * background and saves true in the favorite manager; unchecking shows the off background and saves
 * false. Both the look and the stored setting follow the checked state.
 */
package com.draronia.abbus.self;

import android.widget.CompoundButton;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

class WifiAutoLoadListener implements CompoundButton.OnCheckedChangeListener {

	WifiAutoLoadListener(OfflineDataActivity paramOfflineDataActivity) {
		this.activity = paramOfflineDataActivity;
	}

	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		if (paramBoolean) {
			paramCompoundButton.setBackgroundResource(R.drawable.wifi_auto_load_on);
			AbbusApplication.getInstance().getFavoriteManager()
					.setWifiAutoUpdateOfflineData(true);
		} else {
			paramCompoundButton.setBackgroundResource(R.drawable.wifi_auto_load_off);
			AbbusApplication.getInstance().getFavoriteManager()
					.setWifiAutoUpdateOfflineData(false);
		}
	}

	final OfflineDataActivity activity;
}
