/*
 * Hides the soft keyboard whenever the nearby station list is touched; returning false lets the
 * list still scroll and handle clicks.
 */
package com.draronia.abbus.transfer;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class NearbyTouchListener implements View.OnTouchListener {
    final NearbyStationFragment fragment;

    NearbyTouchListener(NearbyStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UiHelper.hideKeyboard(fragment.getActivity());
        return false;
    }
}
