/*
 * Refreshes the transfer tab when offline data finishes downloading for a city. The broadcast's
 * city must be non-empty and equal to the last city from the favorite manager, and the tab must be
 * in search mode 1; in any other case the tab is left alone.
 */
package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;

class CityDownloadReceiver extends BroadcastReceiver {
	final TransferTab tab;

	CityDownloadReceiver(TransferTab transfertab) {
		super();
		tab = transfertab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String downloadedCity = intent.getStringExtra("EXTRA_FINISH_DOWNLOADER_OFFLINE_DATA_CITY");
		String currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		if (!TextUtils.isEmpty(downloadedCity)
				&& downloadedCity.equals(currentCity)&&1==tab.getSearchMode()) {
			tab.clearPoisAndUpdate();
		}
	}
}
