/*
 * Receives the broadcast sent when an offline data download finishes. It calls the search tab's
 * onOffline only when the city in the intent extra matches the last chosen city.
 */
package com.draronia.abbus.station;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;

/**
 * 离线数据下载完成监听类
 * */
class OfflineDataReceiver extends BroadcastReceiver {
    final StationSearchTab tab;

    OfflineDataReceiver(final StationSearchTab searchTab) {
        tab = searchTab;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String city = intent.getStringExtra("EXTRA_FINISH_DOWNLOADER_OFFLINE_DATA_CITY");
        String currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        // An empty or missing city extra, or any other city, is ignored.
        if (!TextUtils.isEmpty(city) && city.equals(currentCity)) {
            // 如果是选中的城市
            tab.onOffline();
        }
    }
}
