/*
 * Opens the adapter's bus popup for one row, listing the station's flaggedBuses anchored at the
 * row's arrival icon. The leading false separates it from OtherDirectionClickListener, which
 * passes true with regularBuses and the on-the-way icon.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.station.Station;

class StationDirectionClickListener implements View.OnClickListener {
    final LineDetailAdapter adapter;

    private final int position;

    private final Station station;

    private final LineDetailAdapter.StationViewHolder holder;

    StationDirectionClickListener(LineDetailAdapter adapter, int position, Station station,
            LineDetailAdapter.StationViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.station = station;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.showBusPopup(false, position, station.flaggedBuses, holder.arriveRealDataIcon);
    }
}
