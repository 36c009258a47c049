/*
 * A click passes the stored item to the activity's startDownload; nothing in this listener deletes
 * data.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {

    final OfflineDataDownloadManagerActivity activity;
    private final OfflineData data;

    DeleteClickListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity2,
            OfflineData data2) {
    	this.activity = offlineDataDownloadManagerActivity2;
        data = data2;
    }

    @Override
    public void onClick(View v) {
        activity.startDownload(data);
    }
}
