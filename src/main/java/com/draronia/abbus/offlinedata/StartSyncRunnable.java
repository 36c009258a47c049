/*
 * Starts a background sync of the offline data list. dirty is set before the task runs, so code
 * that checks activity.dirty, such as SizeTaskListener, treats the run as a sync and shows no
 * progress dialog.
 */
package com.draronia.abbus.offlinedata;

class StartSyncRunnable implements Runnable {

    final OfflineDataDownloadManagerActivity activity;

    StartSyncRunnable(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity) {
        activity = offlineDataDownloadManagerActivity;
    }

    @Override
    public void run() {
        activity.dirty = true;
        OfflineDataListTask.OfflineDataRequest request = new OfflineDataListTask.OfflineDataRequest();
        OfflineDataListTask task = new OfflineDataListTask(activity.dataCallback,
                request);
        task.execute();
    }
}
