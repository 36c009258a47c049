/*
 * Dialog cancel listener that finishes the whole owning TransferListActivity when the dialog it is
 * attached to is cancelled.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class TransferListCancelListener implements DialogInterface.OnCancelListener {
    final TransferListActivity owner;

    TransferListCancelListener(TransferListActivity activity) {
        this.owner = activity;
    }

    public void onCancel(DialogInterface dialog) {
        this.owner.finish();
    }
}
