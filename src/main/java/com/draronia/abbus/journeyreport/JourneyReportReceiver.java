/*
 * Broadcast receiver that feeds a finished report from the intent's "EXTRA_JOURNEY_REPORT_DATA"
 * extra back into the activity and redraws it; intents without that extra are ignored.
 */
package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JourneyReportReceiver extends BroadcastReceiver {
    final JourneyReportActivity activity;
    long createdAt;

    JourneyReportReceiver(JourneyReportActivity activity) {
        this.activity = activity;
        createdAt = System.currentTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JourneyReportData data = intent
                .getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
        if (data != null) {
            // The activity is told of the finish before its state is replaced with the new data,
            // then the stations and views are rebuilt from it.
            activity.onReportFinished(data);
            activity.reportState.journeyData = data;
            activity.fillStations();
            activity.updateViews();
            activity.refreshView();
        }
    }
}
