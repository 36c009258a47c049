/*
 * Dialog click handler that wipes all transfer history, then reloads the history data and only
 * afterwards refreshes the list, so the screen shows the now-empty store.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class ClearHistoryDialogListener implements DialogInterface.OnClickListener {

    final TransferHistoryActivity activity;

    ClearHistoryDialogListener(TransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearAllHistory();
        activity.reloadHistory();
        activity.refreshList();
    }

}
