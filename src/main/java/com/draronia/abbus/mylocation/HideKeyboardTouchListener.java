/*
 * Touch listener on the station list that hides the soft keyboard on every touch. It returns
 * false, so the list still receives the event for scrolling and item clicks.
 */
package com.draronia.abbus.mylocation;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class HideKeyboardTouchListener implements View.OnTouchListener {
    
    final MyLocationActivity activity;

    HideKeyboardTouchListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        UiHelper.hideKeyboard(activity);
        return false;
    }
}
