package com.draronia.abbus.journeyreport;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;

class NearbyClickListener implements View.OnClickListener {
    final NearbyLineActivity activity;

    NearbyClickListener(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // isServiceRunning is true once the report has ended (submitted, or its service stopped);
        // the green trip record then opens instead of the report.
        if (activity.journeyReport.isServiceRunning(activity)) {
            activity.startGreenTripRecord();

            return;
        }

        activity.startJourneyReport(AbbusApplication.getInstance().getFavoriteManager().getJourneyReport(), null);
    }
}
