/*
 * When the agreement text is tapped, opens the user agreement page through
 * PhoneConfirmDialog.openAgreement.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class AgreementClickListener implements View.OnClickListener {
    final PhoneConfirmDialog dialogOwner;

    AgreementClickListener(PhoneConfirmDialog dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(View view) {
        dialogOwner.openAgreement();
    }
}
