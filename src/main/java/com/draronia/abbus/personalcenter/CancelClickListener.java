/*
 * On tap, closes the phone confirmation Dialog directly, without sending or clearing anything.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PhoneConfirmDialog dialogOwner;

    CancelClickListener(PhoneConfirmDialog dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(View view) {
        dialogOwner.dialog.dismiss();
    }
}
