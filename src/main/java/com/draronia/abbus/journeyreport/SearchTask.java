package com.draronia.abbus.journeyreport;

import android.view.View;

/**
 * The refresh button: locates again, which reloads the nearby lines.
 */
class SearchTask implements View.OnClickListener {
    final NearbyLineActivity activity;

    SearchTask(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestLocation();
    }
}
