/*
 * Flips a line row's direction in place, rebinds that row, and then reloads real-time reports for
 * the new direction when search mode is online.
 */
package com.draronia.abbus.station;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

class ReverseSearchClickListener implements View.OnClickListener {
    final LineListAdapter lineAdapter;
    private final LineListNode node;
    private final View view;
    private final int index;

    ReverseSearchClickListener(LineListAdapter lineAdapter, LineListNode node,
            View view, int index) {
        this.lineAdapter = lineAdapter;
        this.node = node;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        lineAdapter.toggleDirection(node);

        // Rebinds everything except the refresh button, whose listener holds the same node object
        // and so already follows the flip.
        lineAdapter.bindNodeViews(view, node);
        lineAdapter.bindRealDataPanel(view, node);
        lineAdapter.bindRealData(view, node);
        lineAdapter.bindReverseSearch(index, view, node);
        // Stops here for active nodes or offline mode; otherwise the refresh tag is rebuilt with
        // the adapter's scheme before reports are requested.
        if (node.isActive()
                || !AbbusApplication.getInstance()
                        .getOfflineDataManager().isOnlineSearchMode()) {
            return;
        }

        view.findViewById(R.id.refreshIv).setTag(
                "viewtag_index" + lineAdapter.listIndex
                        + "viewtag_iamgeview"
                        + node.getDisplayName());
        ((StationDetailActivity) lineAdapter.context)
                .loadNodeReports(index, node);
    }
}
