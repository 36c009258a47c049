/*
 * Broadcast receiver that, on each broadcast it receives, first rebuilds the line search tab's
 * views and then refreshes the tab's offline state.
 */
package com.draronia.abbus.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver: reloads the tab's views
 */
class LineSearchTabRefreshReceiver extends BroadcastReceiver {
    final LineSearchTab tab;

    LineSearchTabRefreshReceiver(LineSearchTab tab) {
        this.tab = tab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tab.reloadViews();
        tab.refreshOfflineState();
    }
}
