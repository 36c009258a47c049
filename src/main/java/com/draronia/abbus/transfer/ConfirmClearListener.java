/*
 * Dialog button handler that only opens the activity's clear-history confirmation; the wipe itself
 * happens in that confirm step, not here.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class ConfirmClearListener implements DialogInterface.OnClickListener {

    final TransferHistoryActivity activity;

    ConfirmClearListener(TransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showClearConfirm();
    }
}
