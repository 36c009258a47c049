/*
 * Click handler bound to one history row position; a click asks the adapter's activity to reopen
 * the history search at that position, passing true as the second argument.
 */
package com.draronia.abbus.transfer;

import android.view.View;

class HistoryItemClickListener2 implements View.OnClickListener {
    final TransferHistoryActivity.HistoryAdapter owner;
    private final int position;

    HistoryItemClickListener2(TransferHistoryActivity.HistoryAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        owner.activity.openHistorySearch(this.position, true);
    }
}
