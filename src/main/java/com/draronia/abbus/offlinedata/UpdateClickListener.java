/*
 * Starts an update download for one entry from the update list.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    private final OfflineData offlineData;
    final OfflineDataUpdateAdapter adapter;

    UpdateClickListener(OfflineDataUpdateAdapter adapter, OfflineData offlineData) {
        this.adapter = adapter;
        this.offlineData = offlineData;
    }

    @Override
    public void onClick(View v) {
        // A new two-element array on each click receives the button's x and y in the window and is
        // kept on the adapter.
        adapter.windowLocation = new int[2];
        v.getLocationInWindow(adapter.windowLocation);
        System.out.println("offlineData.mOfflineDataStatus = " + offlineData.savedState);
        // The callback instance is tied to this adapter by the inner-class creation, and the entry
        // goes in as a single-item list.
        OfflineDataDownloader.startDownloadWithCallback(adapter.new DownloadCallback(), adapter.activity, adapter.toList(offlineData), true);

    }
}
