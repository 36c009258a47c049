/*
 * Click listener that forwards any click to SetPhoneActivity's requestCode.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class SetPhoneNextListener implements View.OnClickListener {
    final SetPhoneActivity activity;

    SetPhoneNextListener(SetPhoneActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
            this.activity.requestCode();
    }
}
