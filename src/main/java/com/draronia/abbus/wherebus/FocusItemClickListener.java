/*
 * Opens the detail screen for the tapped followed line, looking it up in the tab's current
 * focusLines list, and ignores taps while the tab is in edit mode.
 */
package com.draronia.abbus.wherebus;

import android.view.View;
import android.widget.AdapterView;

class FocusItemClickListener implements AdapterView.OnItemClickListener {

    final WhereBusTab tab;

    FocusItemClickListener(WhereBusTab tab) {
        this.tab = tab;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!tab.isEditMode()) {
            tab.openLineDetail(tab.focusLines.get(position).getLineId());
        }
    }
}
