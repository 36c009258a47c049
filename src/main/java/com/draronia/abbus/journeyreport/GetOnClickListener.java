package com.draronia.abbus.journeyreport;

import android.view.View;

import com.draronia.abbus.communityreport.NearbyLineData;

/**
 * "上车" on a nearby line: the line becomes the report target and its journey report starts.
 */
class GetOnClickListener implements View.OnClickListener {
    final NearbyLineActivity.NearbyLineAdapter adapter;
    private final NearbyLineData item;

    GetOnClickListener(NearbyLineActivity.NearbyLineAdapter adapter, NearbyLineData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The row was inflated by the activity, so its context is the activity.
        NearbyLineActivity activity = (NearbyLineActivity) v.getContext();
        activity.setReportTarget(item);
        activity.loadJourneyReport(item);
    }
}
