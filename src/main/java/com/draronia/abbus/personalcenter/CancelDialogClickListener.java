/*
 * Click handler that closes the dialog it was built with when its view is tapped; it takes no
 * other action on that dialog or on the donate manager.
 */
package com.draronia.abbus.personalcenter;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final DonateManager outer;
    private final Dialog dialog;

    CancelDialogClickListener(final DonateManager donateManager, final Dialog dialog) {
        this.outer = donateManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
