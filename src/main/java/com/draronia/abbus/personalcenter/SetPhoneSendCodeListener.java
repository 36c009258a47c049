/*
 * Click listener that forwards any click to SetPhoneActivity's openAgreement.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class SetPhoneSendCodeListener implements View.OnClickListener {
    final SetPhoneActivity activity;
    SetPhoneSendCodeListener(SetPhoneActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.openAgreement();
    }
}
