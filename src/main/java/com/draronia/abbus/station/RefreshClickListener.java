/*
 * Refresh button handler that asks the hosting StationDetailActivity to reload reports for one
 * row, using the row position and node captured when the row was bound.
 */
package com.draronia.abbus.station;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final LineListAdapter lineAdapter;
    private final int index;
    private final LineListNode node;

    RefreshClickListener(LineListAdapter lineAdapter, int index,
            LineListNode node) {
        this.lineAdapter = lineAdapter;
        this.index = index;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        ((StationDetailActivity) lineAdapter.context)
                .loadNodeReports(index,
                        node);
    }
}
