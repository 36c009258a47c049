/*
 * Refreshes the activity through refreshAfterChange, then re-posts itself on the activity's
 * handler after refreshDelay, giving a repeating refresh while it stays posted.
 */
package com.draronia.abbus.offlinedata;

class RefreshRunnable implements Runnable {

    final OfflineDataDownloadManagerActivity activity;

    RefreshRunnable(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity) {
    	this.activity = offlineDataDownloadManagerActivity;
    }

    @Override
    public void run() {
        activity.refreshAfterChange();
        activity.handler.postDelayed(this,
                OfflineDataDownloadManagerActivity.refreshDelay);
    }
}
