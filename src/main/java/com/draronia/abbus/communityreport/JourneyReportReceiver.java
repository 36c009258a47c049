/*
 * Broadcast receiver tied to one ChooseReportLineActivity: it takes the JourneyReportData
 * parcelled under the EXTRA_JOURNEY_REPORT_DATA extra, stores it on the activity and refreshes its
 * journey views.
 */
package com.draronia.abbus.communityreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.journeyreport.JourneyReportData;

class JourneyReportReceiver extends BroadcastReceiver {
    final ChooseReportLineActivity activity;

    JourneyReportReceiver(ChooseReportLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JourneyReportData data = (JourneyReportData) intent
                .getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
        // A broadcast without that extra leaves the activity's current data and views as they
        // were.
        if (data != null) {
            activity.journeyData = data;
            activity.updateJourneyViews();
        }
    }
}
