/*
 * Hides the soft keyboard on every touch of the map view. Returning false leaves the event
 * unconsumed, so the view still receives it.
 */
package com.draronia.abbus.station;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

/**
 * 触摸监听类，触摸隐藏键盘
 * */
class MapTouchHideKeyboardListener implements View.OnTouchListener {
    final AddressMapActivity activity;

    MapTouchHideKeyboardListener(final AddressMapActivity addressMapActivity) {
        activity = addressMapActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UiHelper.hideKeyboard(activity);
        return false;
    }
}
