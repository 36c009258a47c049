package com.draronia.abbus.communityreport;

import android.view.View;

/**
 * activity.journeyData must be non-null before a click, because it is dereferenced without a
 * check.
 */
class ChooseReportLineClickListener implements View.OnClickListener {
    final ChooseReportLineActivity activity;

    ChooseReportLineClickListener(ChooseReportLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Once the report has ended (isServiceRunning is true), the trip record opens. Otherwise
        // the journey report opens with the current data and a null second argument.
        if (activity.journeyData.isServiceRunning(activity)) {
            activity.openGreenTripRecord();
        } else {
            activity.openJourneyReport(activity.journeyData, null);
        }
    }
}
