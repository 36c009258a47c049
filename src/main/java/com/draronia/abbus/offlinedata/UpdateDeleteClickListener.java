/*
 * Deletes one entry when its delete button in the update list is clicked, passing the entry as a
 * single-item list with the adapter's activity to OfflineDataDownloader.deleteSingle.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class UpdateDeleteClickListener implements View.OnClickListener {
    private final OfflineData offlineData;
    final OfflineDataUpdateAdapter adapter;

    UpdateDeleteClickListener(OfflineDataUpdateAdapter adapter, OfflineData offlineData) {
        this.adapter = adapter;
        this.offlineData = offlineData;
    }

    @Override
    public void onClick(View v) {
        OfflineDataDownloader.deleteSingle(adapter.activity, adapter.toList(offlineData));
    }
}
