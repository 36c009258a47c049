/*
 * Flips the station's showSwitched flag on each click and then asks the adapter to redraw every
 * row, so each row picks up the new flag when it is rebound.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.station.Station;

class CheckToggleListener implements View.OnClickListener {
    final LineDetailAdapter adapter;

    private final Station station;

    CheckToggleListener(LineDetailAdapter adapter, Station station) {
        this.adapter = adapter;
        this.station = station;
    }

    @Override
    public void onClick(View v) {
        if (station.isShowSwitched()) {
            station.setShowSwitched(false);
        } else {
            station.setShowSwitched(true);
        }
        adapter.notifyDataSetChanged();
    }
}
