/*
 * On every touch it calls the activity's closeInput and returns false, so the touch is not
 * consumed and the view processes it as usual.
 */
package com.draronia.abbus.offlinedata;

import android.view.MotionEvent;
import android.view.View;

class ResetIdleTouchListener implements android.view.View.OnTouchListener {

    final OfflineDataDownloadManagerActivity activity;

    ResetIdleTouchListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity2) {
    	this.activity = offlineDataDownloadManagerActivity2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.closeInput();
        return false;
    }
}
