/*
 * Forwards a tap on a list row to ChooseReportLineActivity.onLineSelected with only the row
 * position; the clicked view and the row id are ignored.
 */
package com.draronia.abbus.communityreport;

import android.view.View;
import android.widget.AdapterView;

class ChooseReportLineItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseReportLineActivity activity;

    ChooseReportLineItemClickListener(ChooseReportLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onLineSelected(position);
    }
}
