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

        // While the service runs, the green trip record opens instead of starting another report.
        if (activity.journeyReport.isServiceRunning(activity)) {
            activity.startGreenTripRecord();

            return;
        }

        activity.startJourneyReport(AbbusApplication.getInstance().getFavoriteManager().getJourneyReport(), null);
    }
}
