/*
 * Toggles one item's download on a click. Running or waiting items are paused and pushed to the
 * download controller. Update-available, paused, failed and both network-paused states are
 * restarted through startDownload. A downloaded item, or any other state, is left as is.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class DownloadStateClickListener implements android.view.View.OnClickListener {

    final OfflineDataDownloadManagerActivity activity;

    private final OfflineData data;

    /**
     * @param offlineDataDownloadManagerActivity
     * @param data
     */
    DownloadStateClickListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity, OfflineData data) {
        activity = offlineDataDownloadManagerActivity;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        
        if (OfflineData.STATE_DOWNLOADING == data.getState()) {
            // The pause reaches the controller through updateTask rather than startDownload.
            data.setState(OfflineData.STATE_PAUSED);
            activity.downloadController.updateTask(data);
        } else if (OfflineData.STATE_DOWNLOADED != data.getState()) {
            if (OfflineData.STATE_WAITING == data.getState()) {
                data.setState(OfflineData.STATE_PAUSED);
                activity.downloadController.updateTask(data);
            } else if (OfflineData.STATE_UPDATE_AVAILABLE == data.getState()) {
                activity.startDownload(data);
            } else if (OfflineData.STATE_PAUSED == data.getState()) {
                activity.startDownload(data);
            } else if (OfflineData.STATE_NO_WIFI_PAUSED == data.getState()) {
                activity.startDownload(data);
            } else if (OfflineData.STATE_TIMEOUT_PAUSED == data.getState()) {
                activity.startDownload(data);
            } else if (OfflineData.STATE_FAILED == data.getState()) {
                activity.startDownload(data);
            }
        }
        // Runs for every state, including downloaded, so refreshAfterChange follows every click.
        activity.refreshAfterChange();
    }
}
