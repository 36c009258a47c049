/*
 * Touch listener for an expanded row's detail layout; returning false for every event lets the
 * view's own touch and click handling proceed.
 */
package com.draronia.abbus.offlinedata;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {

    final OfflineDataAdapter adapter;

    DetailTouchListener(OfflineDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
