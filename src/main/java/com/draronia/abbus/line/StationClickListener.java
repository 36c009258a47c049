/*
 * Makes a tapped station the adapter's current station. A tap on the first row is ignored;
 * otherwise every station's showFirstBus flag is cleared so that only this one keeps it, the list
 * is redrawn and a real-time request for the station's name is started.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.station.Station;

class StationClickListener implements View.OnClickListener {
    private final Station station;
    private final int position;
    final StationAttentionAdapter adapter;

    StationClickListener(StationAttentionAdapter adapter, int position, Station station) {
        this.adapter = adapter;
        this.position = position;
        this.station = station;
    }

    @Override
    public void onClick(View v) {
        // Position 0 never becomes current by tapping; in search mode the constructor likewise
        // moves a match at index 0 to station 1.
        if (position == 0)
            return;

        adapter.setCurrentStation(station);

        for (Station s : adapter.busLine.stations) {
            s.setShowFirstBus(false);
        }
        station.setShowFirstBus(true);

        // The redraw comes before the request so the new current row appears at once;
        // bindStationView reads showFirstBus to show the top layout.
        adapter.notifyDataSetChanged();

        adapter.activity.startRealTimeTask(station.stationName, 5);
    }
}
