/*
 * Dialog button handler that marks one offline data item as waiting and passes it to the
 * activity's startDownload, whichever button index was pressed.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final OfflineDataDownloadManagerActivity activity;
    private final OfflineData data;

    /**
     * @param offlineDataDownloadManagerActivity
     * @param data
     */
    CancelDownloadListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity,
            OfflineData data) {
        activity = offlineDataDownloadManagerActivity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Set before startDownload so the item reaches it already in the waiting state.
        data.setState(OfflineData.STATE_WAITING);
        activity.startDownload(data);
    }

}
