/*
 * Dialog click handler that opens the activity's map whichever button was pressed.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {
    final JourneyReportActivity activity;

    RefreshClickListener(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openMap();
    }
}
