/*
 * Long-press handler for history rows that opens the delete dialog for that row and returns true,
 * so the press is consumed and no normal click follows.
 */
package com.draronia.abbus.transfer;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TransferHistoryActivity activity;

    HistoryItemLongClickListener(TransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showDeleteDialog(position);
        return true;
    }
}
