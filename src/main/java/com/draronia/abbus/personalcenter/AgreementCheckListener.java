/*
 * Keeps the phone dialog's confirm button in step with the agreement checkbox: every check change
 * sets the button's enabled state to the new checked value.
 */
package com.draronia.abbus.personalcenter;

import android.widget.Button;
import android.widget.CompoundButton;

class AgreementCheckListener implements
        android.widget.CompoundButton.OnCheckedChangeListener {
    final PhoneConfirmDialog dialogOwner;

    private final Button agreeButton;

    AgreementCheckListener(PhoneConfirmDialog dialogOwner, Button agreeButton) {
        this.dialogOwner = dialogOwner;
        this.agreeButton = agreeButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        agreeButton.setEnabled(isChecked);
    }
}
