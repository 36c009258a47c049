/*
 * On a journey-report broadcast, reloads the stored report into NearbyLineActivity and redraws its
 * panel.
 */
package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;

/**
 * A journey report changed: the panel shows the stored report again.
 */
class JourneyReportRefreshReceiver extends BroadcastReceiver {
    final NearbyLineActivity activity;

    JourneyReportRefreshReceiver(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before refreshJourneyState so the redraw reads the new report.
        activity.journeyReport = AbbusApplication.getInstance().getFavoriteManager().getJourneyReport();
        activity.refreshJourneyState();
    }
}
