/*
 * Click handler that only dismisses the dialog passed in at construction; the donate manager
 * reference is stored but not read in the click.
 */
package com.draronia.abbus.personalcenter;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final DonateManager outer;
    private final Dialog dialog;

    DismissDialogClickListener(final DonateManager donateManager, final Dialog dialog) {
        this.outer = donateManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
