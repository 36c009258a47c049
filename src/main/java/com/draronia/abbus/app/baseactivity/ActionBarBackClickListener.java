/*
 * Click listener that forwards every click on its view to the owning BaseActivity's
 * onActionBarBack, whichever view was clicked.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class ActionBarBackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ActionBarBackClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onActionBarBack();
    }
}
