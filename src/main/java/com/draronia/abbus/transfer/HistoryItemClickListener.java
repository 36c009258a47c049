/*
 * Tap handler for the history list that reruns the saved search at the tapped position through the
 * activity, passing false as the second argument.
 */
package com.draronia.abbus.transfer;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TransferHistoryActivity activity;

    HistoryItemClickListener(TransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openHistorySearch(position, false);
    }
}
