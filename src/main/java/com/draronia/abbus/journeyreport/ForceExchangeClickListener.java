/*
 * Same flow as ExchangeClickListener, with an Analytics event counted first: close the dialog,
 * stop reporting through JourneyReportService, then call manager.locate().
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

import com.draronia.abbus.app.Analytics;

class ForceExchangeClickListener implements View.OnClickListener {
    final JourneyReportManager manager;

    ForceExchangeClickListener(JourneyReportManager manager, AlertDialog dialog2) {
        this.manager = manager;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        // Logged before anything else, so the event is counted even if a later step throws.
        Analytics.logEvent(manager.activity, "EVNET_ID_JOURNEY_REPORT_FORCE_EXCHANGE_COUNT");
        dialog.dismiss();
        JourneyReportService.stopReporting(manager.activity);

        manager.locate();
    }
}
