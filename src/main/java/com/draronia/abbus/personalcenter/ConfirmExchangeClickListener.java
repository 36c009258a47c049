/*
 * Confirms a donation amount: on click it closes the entry dialog, reads the count typed into the
 * field, prices it with the manager's goods, and passes count and total on to the manager's
 * confirmation dialog.
 */
package com.draronia.abbus.personalcenter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.draronia.common.util.SafeParser;

class ConfirmExchangeClickListener implements View.OnClickListener {
    final DonateManager outer;
    private final Dialog dialog;
    private final EditText countEdit;

    ConfirmExchangeClickListener(final DonateManager donateManager, final Dialog dialog, final EditText countEdit) {
        this.outer = donateManager;
        this.dialog = dialog;
        this.countEdit = countEdit;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // Blank or non-numeric text becomes 0 rather than throwing, so a count of 0 and a total of
        // 0 can reach the next dialog.
        int count = SafeParser.parseIntOrDefault(countEdit.getText().toString().trim(), 0);
        // The total is the per-item price times the count; for example, a price of 50 and a count
        // of 3 give 150.
        int total = outer.goods.exchangedCount * count;
        outer.showEnsureDialog(count, total);
    }
}
