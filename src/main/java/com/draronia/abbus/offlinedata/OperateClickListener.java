/*
 * Runs the action on a download row's main button, choosing by the entry's current state. A
 * downloading or waiting entry is marked paused and passed to
 * OfflineDataDownloader.queueDownloads, and a downloaded entry is left alone. An update-available,
 * paused, no-WiFi-paused, timeout-paused or failed entry is passed to startDownload with true. Any
 * other state, such as unset, falls through every branch, and the click does nothing.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class OperateClickListener implements View.OnClickListener {
    private final OfflineData offlineData;
    final OfflineDataAdapter adapter;

    OperateClickListener(OfflineDataAdapter adapter, OfflineData offlineData) {
        this.adapter = adapter;
        this.offlineData = offlineData;
    }

    @Override
    public void onClick(View v) {
        if (OfflineData.STATE_DOWNLOADING == offlineData.getState()) {
            // The state is changed before the call, so the entry handed to queueDownloads already
            // carries STATE_PAUSED.
            offlineData.setState(OfflineData.STATE_PAUSED);
            OfflineDataDownloader.queueDownloads(adapter.activity, adapter.toList(offlineData));
        } else if (OfflineData.STATE_DOWNLOADED == offlineData.getState()) {
            // do nothing
        } else if (OfflineData.STATE_WAITING == offlineData.getState()) {
            offlineData.setState(OfflineData.STATE_PAUSED);
            OfflineDataDownloader.queueDownloads(adapter.activity, adapter.toList(offlineData));
        } else if (OfflineData.STATE_UPDATE_AVAILABLE == offlineData.getState()) {
            OfflineDataDownloader.startDownload(adapter.activity, adapter.toList(offlineData), true);
        } else if (OfflineData.STATE_PAUSED == offlineData.getState()) {
            OfflineDataDownloader.startDownload(adapter.activity, adapter.toList(offlineData), true);
        } else if (OfflineData.STATE_NO_WIFI_PAUSED == offlineData.getState()) {
            OfflineDataDownloader.startDownload(adapter.activity, adapter.toList(offlineData), true);
        } else if (OfflineData.STATE_TIMEOUT_PAUSED == offlineData.getState()) {
            OfflineDataDownloader.startDownload(adapter.activity, adapter.toList(offlineData), true);
        } else if (OfflineData.STATE_FAILED == offlineData.getState()) {
            OfflineDataDownloader.startDownload(adapter.activity, adapter.toList(offlineData), true);
        }
    }
}
