/*
 * Confirms a forced finish of the journey report activity after logging an analytics event. With
 * stopTracking set, it stops the reporting service, saves the finish state with the server-error
 * code and opens the green trip record before finishing; otherwise it clears the saved report and
 * just finishes.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;

class ForceFinishListener implements DialogInterface.OnClickListener {
    final JourneyReportActivity activity;
    private final boolean stopTracking;

    ForceFinishListener(JourneyReportActivity activity, boolean stopTracking) {
        this.activity = activity;
        this.stopTracking = stopTracking;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.logEvent(activity.activity, "EVNET_ID_JOURNEY_REPORT_FORCE_FINISH_COUNT");
        if (stopTracking) {
            JourneyReportService.stopReporting(activity.activity);
            activity.saveFinishState(JourneyReportData.CODE_SERVER_ERROR);
            activity.startGreenTripRecord();
            activity.finish();
        } else {
            UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
            prefs.saveJourneyReport((JourneyReportData) null);
            activity.finish();
        }
    }
}
