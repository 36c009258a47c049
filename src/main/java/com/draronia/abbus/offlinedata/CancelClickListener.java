/*
 * Cancels one entry's download when its cancel button is clicked, wrapping the entry in a
 * single-item list from the adapter and passing it with the adapter's activity to
 * OfflineDataDownloader.cancelDownloads.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final OfflineData offlineData;
    final OfflineDataAdapter adapter;

    CancelClickListener(OfflineDataAdapter adapter, OfflineData offlineData) {
        this.adapter = adapter;
        this.offlineData = offlineData;
    }

    @Override
    public void onClick(View v) {
        OfflineDataDownloader.cancelDownloads(adapter.activity, adapter.toList(offlineData));
    }
}
