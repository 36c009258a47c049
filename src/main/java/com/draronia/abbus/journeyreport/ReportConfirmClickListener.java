/*
 * Confirm button of a JourneyReportManager dialog. It closes the dialog, then opens the journey
 * report when manager.isRunningOnOtherLine() is true and the green trip record otherwise; unlike
 * ConfirmReportClickListener, the choice comes from an instance check.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

class ReportConfirmClickListener implements View.OnClickListener {
    final JourneyReportManager manager;

    ReportConfirmClickListener(JourneyReportManager manager, AlertDialog dialog2) {
        this.manager = manager;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (manager.isRunningOnOtherLine()) {
            manager.openJourneyReport();
        } else {
            manager.openGreenTripRecord();
        }
    }
}
