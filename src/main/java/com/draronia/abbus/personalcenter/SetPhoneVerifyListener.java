/*
 * Click listener that forwards any click to SetPhoneActivity's submitPhone.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class SetPhoneVerifyListener implements View.OnClickListener {

    final SetPhoneActivity activity;

    SetPhoneVerifyListener(SetPhoneActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.submitPhone();
    }
}
