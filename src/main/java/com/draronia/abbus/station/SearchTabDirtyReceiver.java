/*
 * Marks the station search tab's data as stale by setting its dataChanged flag when the broadcast
 * arrives; no reload happens here.
 */
package com.draronia.abbus.station;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 清除缓存标志广播接受类
 * */
class SearchTabDirtyReceiver extends BroadcastReceiver {
    final StationSearchTab tab;

    SearchTabDirtyReceiver(final StationSearchTab searchTab) {
        tab = searchTab;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        tab.dataChanged = true;
    }
}
