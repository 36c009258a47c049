/*
 * On each tap of the confirm button, reads and trims the phone and code fields and passes them to
 * PhoneConfirmDialog.verifyAndSubmit, which validates them before any request.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;
import android.widget.EditText;

class SubmitClickListener implements View.OnClickListener {
    final PhoneConfirmDialog dialogOwner;

    private final EditText phoneInput, codeInput;

    SubmitClickListener(PhoneConfirmDialog dialogOwner, EditText phoneInput, EditText codeInput) {
        this.dialogOwner = dialogOwner;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
    }

    @Override
    public void onClick(View view) {
        // Trimming keeps surrounding spaces out of the values the validators see.
        String phone = phoneInput.getText().toString().trim();
        String verifyCode = codeInput.getText().toString().trim();
        dialogOwner.verifyAndSubmit(phone, verifyCode);
    }
}
