/*
 * Exchange button: it closes the dialog, stops the running journey report through
 * JourneyReportService.stopReporting, and only then asks the manager to locate again for a new
 * report.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

class ExchangeClickListener implements View.OnClickListener {
    final JourneyReportManager manager;

    ExchangeClickListener(JourneyReportManager manager, AlertDialog dialog2) {
        this.manager = manager;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        JourneyReportService.stopReporting(manager.activity);

        manager.locate();
    }
}
