/*
 * Forwards each click to the activity's mActionClickListener, passing the view's tag cast to
 * String and position 0; nothing happens while that listener is null.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class ActionButtonClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ActionButtonClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.mActionClickListener != null) {
            this.activity.mActionClickListener.onItemSelected((String) v.getTag(), 0);
        }
    }
}
