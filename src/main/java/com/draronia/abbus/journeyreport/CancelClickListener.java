/*
 * Click handler for a JourneyReportManager dialog button that closes the AlertDialog passed to its
 * constructor and does nothing else.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final JourneyReportManager manager;

    CancelClickListener(JourneyReportManager manager, AlertDialog dialog2) {
        this.manager = manager;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
