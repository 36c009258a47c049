/*
 * Confirm button of a JourneyReportManager dialog. It closes the dialog, then opens the journey
 * report when the static JourneyReportManager.isServiceRunning() check is true and opens the green
 * trip record otherwise.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

class ConfirmReportClickListener implements View.OnClickListener {
    final JourneyReportManager manager;

    ConfirmReportClickListener(JourneyReportManager manager, AlertDialog dialog2) {
        this.manager = manager;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (JourneyReportManager.isServiceRunning()) {
            manager.openJourneyReport();
        } else {
            manager.openGreenTripRecord();
        }
    }
}
