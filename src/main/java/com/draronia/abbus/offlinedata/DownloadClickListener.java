/*
 * A click asks the activity to confirm deletion of the stored item through confirmDelete; no
 * download is started here.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DownloadClickListener implements android.view.View.OnClickListener {

    final OfflineDataDownloadManagerActivity activity;
    private final OfflineData data;

    DownloadClickListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity2,
            OfflineData data2) {
    	this.activity = offlineDataDownloadManagerActivity2;
        data = data2;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDelete(data);
    }
}
