/*
 * Links SetPhoneActivity's submit button to a compound button: the submit button is enabled
 * exactly while the compound button is checked.
 */
package com.draronia.abbus.personalcenter;

import android.widget.CompoundButton;

class SetPhoneCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SetPhoneActivity activity;

    SetPhoneCheckedListener(SetPhoneActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.activity.submitButton.setEnabled(b);
    }
}
