/*
 * Opens line detail for a tapped line row, or shows the offline-data dialog instead when the
 * offline data manager asks for a prompt.
 */
package com.draronia.abbus.station;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;

class LineNodeClickListener implements View.OnClickListener {
    final LineListAdapter lineAdapter;

    private final LineListNode node;

    LineNodeClickListener(LineListAdapter lineAdapter, LineListNode node) {
        this.lineAdapter = lineAdapter;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        if (AbbusApplication.getInstance().getOfflineDataManager()
                .needsOfflinePrompt(lineAdapter.context)) {
            UiHelper.showOfflineDataDialog(lineAdapter.context);
        } else {
            // Builds code(start-end) in the row's direction: code "12", pinyin "A" and initials
            // "B" give "12(A-B)" for direction 0 and "12(B-A)" otherwise, matching the row's
            // labels.
            String text = node.getDirection() == 0 ? node.getStationCode() + "("
                    + node.getStationPinyin() + "-"
                    + node.getStationInitials() + ")" : node.getStationCode()
                    + "(" + node.getStationInitials() + "-"
                    + node.getStationPinyin() + ")";

            lineAdapter.openLineDetail(text);
        }
    }
}
