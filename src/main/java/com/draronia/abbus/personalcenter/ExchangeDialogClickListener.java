/*
 * Final confirmation handler: it closes the confirm dialog and starts the donation with the count
 * and total fixed when the dialog was built, so later edits to the count field do not change them.
 */
package com.draronia.abbus.personalcenter;

import android.app.Dialog;
import android.view.View;

class ExchangeDialogClickListener implements View.OnClickListener {
    final DonateManager outer;
    private final int count;
    private final Dialog dialog;
    private final int total;

    ExchangeDialogClickListener(final DonateManager donateManager, final Dialog dialog, final int count, final int total) {
        this.outer = donateManager;
        this.dialog = dialog;
        this.count = count;
        this.total = total;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        outer.startDonating(count, total);
    }
}
