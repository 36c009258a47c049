/*
 * Touch listener that asks the activity to close the input on any touch, returning false so the
 * event still reaches the view's normal handling.
 */
package com.draronia.abbus.offlinedata;

import android.view.MotionEvent;
import android.view.View;

class IdleTouchListener implements android.view.View.OnTouchListener {

    final OfflineDataDownloadManagerActivity activity;

    IdleTouchListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity2) {
    	this.activity = offlineDataDownloadManagerActivity2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.closeInput();
        return false;
    }
}
