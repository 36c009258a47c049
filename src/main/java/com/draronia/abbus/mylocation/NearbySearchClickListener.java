/*
 * Click listener on the search label. It logs the quick-search analytics event, then asks the
 * activity to open the search box, which happens only when nearby stations exist.
 */
package com.draronia.abbus.mylocation;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class NearbySearchClickListener implements View.OnClickListener {

    final MyLocationActivity activity;

    NearbySearchClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
        Analytics.logEvent(activity,  "EVENT_ID_NEARBY_STATION_QUICK_SEARCH");
        activity.onSearchTextClick(view);
    }
}
