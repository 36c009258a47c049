package com.draronia.abbus.journeyreport;

import android.view.View;

import com.draronia.abbus.communityreport.NearbyLineData;

/**
 * A tap on a nearby line opens its detail.
 */
class ItemClickListener implements View.OnClickListener {
    final NearbyLineActivity.NearbyLineAdapter adapter;
    private final NearbyLineData item;

    ItemClickListener(NearbyLineActivity.NearbyLineAdapter adapter, NearbyLineData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The row was inflated by the activity, so its context is the activity.
        ((NearbyLineActivity) v.getContext()).openLineDetail(item);
    }
}
