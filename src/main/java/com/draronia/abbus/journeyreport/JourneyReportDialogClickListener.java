/*
 * Dialog button listener holding the journey report screen; its click handler is empty, so presses
 * routed here do nothing more.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

class JourneyReportDialogClickListener implements
        DialogInterface.OnClickListener {
    final JourneyReportActivity activity;

    JourneyReportDialogClickListener(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
