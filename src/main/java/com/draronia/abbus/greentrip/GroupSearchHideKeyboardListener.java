/*
 * Hides the soft keyboard of GroupDetailSearchActivity on every touch event it sees, then returns
 * false so the touched view still handles the event itself.
 */
package com.draronia.abbus.greentrip;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class GroupSearchHideKeyboardListener implements View.OnTouchListener {

    final GroupDetailSearchActivity activity;

    GroupSearchHideKeyboardListener(GroupDetailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UiHelper.hideKeyboard(activity);
        return false;
    }
}
