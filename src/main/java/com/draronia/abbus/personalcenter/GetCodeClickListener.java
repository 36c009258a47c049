/*
 * On tap, reads the phone field, trims surrounding whitespace and passes the text to
 * PhoneConfirmDialog.requestCode, which validates it before any request is sent.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;
import android.widget.EditText;

class GetCodeClickListener implements View.OnClickListener {
    final PhoneConfirmDialog dialogOwner;

    private final EditText phoneInput;

    GetCodeClickListener(PhoneConfirmDialog dialogOwner, EditText phoneInput) {
        this.dialogOwner = dialogOwner;
        this.phoneInput = phoneInput;
    }

    @Override
    public void onClick(View view) {
        String phone = phoneInput.getText().toString().trim();
        dialogOwner.requestCode(phone);
    }
}
