/*
 * Broadcast receiver of JourneyReportMapActivity that takes the JourneyReportData broadcast under
 * EXTRA_JOURNEY_REPORT_DATA, as NoReceptionState.onUpdate sends it, and refreshes the map screen
 * with it.
 */
package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReportDataReceiver extends BroadcastReceiver {
    final JourneyReportMapActivity activity;

    ReportDataReceiver(JourneyReportMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // 保存播报结果
        JourneyReportData stationData = intent
                .getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
        // Intents without the extra are ignored. onReportResult runs before journeyData is
        // replaced, so during that call the field still holds the previous data; drawing and view
        // refresh follow with the new data.
        if (stationData != null) {
            activity.onReportResult(stationData);
            activity.journeyData = stationData;

            activity.drawRoutes();
            activity.refreshViews();
        }
    }
}
