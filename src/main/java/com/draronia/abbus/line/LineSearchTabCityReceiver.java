/*
 * Broadcast receiver that tells the line search tab offline data is available, but only when the
 * broadcast names the city that the favorite manager last stored as current.
 */
package com.draronia.abbus.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;

/**
 * Receiver for finished offline data downloads of the current city
 */
class LineSearchTabCityReceiver extends BroadcastReceiver {
    final LineSearchTab tab;

    LineSearchTabCityReceiver(LineSearchTab tab) {
        this.tab = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String city = intent.getStringExtra("EXTRA_FINISH_DOWNLOADER_OFFLINE_DATA_CITY");
        String currentCity = AbbusApplication.getInstance()
                .getFavoriteManager().getLastCity();
        // A missing extra yields null, which TextUtils.isEmpty catches before equals is called;
        // broadcasts for any other city are ignored.
        if (!TextUtils.isEmpty(city) && city.equals(currentCity)) {
            tab.onOfflineDataAvailable();
        }
    }
}
