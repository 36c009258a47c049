/*
 * Touch listener for an expanded update-list row's detail layout; returning false for every event
 * lets the view's own touch and click handling run.
 */
package com.draronia.abbus.offlinedata;

import android.view.MotionEvent;
import android.view.View;

class UpdateDetailTouchListener implements View.OnTouchListener {

    final OfflineDataUpdateAdapter adapter;

    UpdateDetailTouchListener(OfflineDataUpdateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
