package com.draronia.abbus.journeyreport;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

/**
 * Touching the list hides the keyboard; the touch goes on to the list.
 */
class ListTouchListener implements View.OnTouchListener {
    final NearbyLineActivity activity;

    ListTouchListener(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UiHelper.hideKeyboard(activity);
        return false;
    }
}
