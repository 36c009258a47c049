/*
 * Touch listener that does nothing and returns false, so every touch passes through unconsumed to
 * the view's own handling.
 */
package com.draronia.abbus.offlinedata;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements android.view.View.OnTouchListener {

    final OfflineDataDownloadManagerActivity activity;

    NoOpTouchListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity) {
    	this.activity = offlineDataDownloadManagerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
