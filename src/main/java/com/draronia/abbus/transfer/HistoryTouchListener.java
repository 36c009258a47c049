/*
 * Hides the soft keyboard, through the fragment's openLocationSettings, whenever the history list
 * is touched.
 */
package com.draronia.abbus.transfer;

import android.view.MotionEvent;
import android.view.View;

class HistoryTouchListener implements View.OnTouchListener {
    final TransferHistoryFragment fragment;

    HistoryTouchListener(TransferHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.openLocationSettings();
        // Returning false leaves the event unconsumed, so scrolling and item clicks still work.
        return false;
    }
}
