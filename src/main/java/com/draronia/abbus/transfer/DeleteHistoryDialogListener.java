/*
 * Dialog click handler that deletes the single history entry at a list position, then reloads
 * history and refreshes the list so the removed row disappears.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class DeleteHistoryDialogListener implements DialogInterface.OnClickListener {
    final TransferHistoryActivity activity;
    /**
     * Captured when the dialog was built from a long press, and used unchanged when the button is
     * clicked.
     */
    private final int position;

    DeleteHistoryDialogListener(TransferHistoryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteHistory(position);
        activity.reloadHistory();
        activity.refreshList();
    }
}
