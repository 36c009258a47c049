/*
 * Dialog button handler whose body is empty, so a click does no work beyond the dialog's own
 * handling.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final JourneyReportActivity activity;

    EmptyClickListener(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
