/*
 * Opens the adapter's bus popup for one row, listing the station's regularBuses anchored at the
 * row's on-the-way icon. The leading true separates it from StationDirectionClickListener, which
 * passes false with flaggedBuses and the arrival icon.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.station.Station;

class OtherDirectionClickListener implements View.OnClickListener {
    final LineDetailAdapter adapter;

    private final int position;

    private final Station station;

    private final LineDetailAdapter.StationViewHolder holder;

    OtherDirectionClickListener(LineDetailAdapter adapter, int position, Station station,
            LineDetailAdapter.StationViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.station = station;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.showBusPopup(true, position, station.regularBuses, holder.onTheWayIcon);
    }
}
