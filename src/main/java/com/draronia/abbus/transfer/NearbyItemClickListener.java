/*
 * Turns a tapped nearby-station row into a POI and passes it to the fragment, which hands it on to
 * the host activity.
 */
package com.draronia.abbus.transfer;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.station.StationDistanceItem;
import com.draronia.abbus.types.POI;

class NearbyItemClickListener implements AdapterView.OnItemClickListener {
    final NearbyStationFragment fragment;

    NearbyItemClickListener(NearbyStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        StationDistanceItem item = (StationDistanceItem) av.getItemAtPosition(pos);
        // Built from the station name, its station's location, line count, line names fetched with
        // false, and a final 0.
        POI poi =   new POI(item.getStationName(), 
                item.getStation().location, 
                item.getLineCount(), 
                item.getLineNames(false), 
                0);
        fragment.openStation(poi);
    }
}
