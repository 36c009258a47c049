/*
 * List click listener that opens the detail screen for the tapped station. It uses the item's
 * stored index instead of the list position, so a tap in a filtered list still opens the right
 * entry of stationList.
 */
package com.draronia.abbus.mylocation;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.station.StationDistanceItem;

class StationItemClickListener implements AdapterView.OnItemClickListener {
    
    final MyLocationActivity activity;

    StationItemClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick( AdapterView<?> adapterView, View arg1, int position, long arg3 ) {
        StationDistanceItem item = (StationDistanceItem) adapterView.getItemAtPosition(position);
        activity.openStationDetail(item.getIndex());
    }

}
