/*
 * On the refresh broadcast, calls the search tab's refreshList and then its refreshUi, in that
 * order.
 */
package com.draronia.abbus.station;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知刷新接口监听，广播方式
 * */
class SearchTabRefreshReceiver extends BroadcastReceiver {
    final StationSearchTab tab;

    SearchTabRefreshReceiver(final StationSearchTab searchTab) {
        tab = searchTab;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // 刷新列表
        tab.refreshList();
        tab.refreshUi();
    }
}
