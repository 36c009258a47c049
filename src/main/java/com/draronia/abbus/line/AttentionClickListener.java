/*
 * Handles a tap on a station's attention text. A station already marked as attended
 * (isShowLastBus) is un-attended through the adapter. Otherwise the adapter builds its
 * confirmation dialog when canAddAttention allows it, or a long toast is shown instead. The
 * station, its text view, name and position are captured when the listener is attached, so the
 * adapter acts on that exact row.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.TextView;

import com.draronia.abbus.station.Station;
import com.draronia.abbus.ui.UiHelper;

class AttentionClickListener implements View.OnClickListener {
    final StationAttentionAdapter adapter;

    private final Station station;

    private final TextView stationView;

    private final String stationName;

    private final int position;

    AttentionClickListener(StationAttentionAdapter adapter, Station station, TextView stationView, String stationName, int position) {
        this.adapter = adapter;
        this.station = station;
        this.stationView = stationView;
        this.stationName = stationName;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (station.isShowLastBus()) {
            adapter.cancelAttention(station, stationView, stationName, position);
        } else {
            if (adapter.canAddAttention) {
                adapter.buildAttentionDialog(station, stationView, stationName, position);
            }
            else UiHelper.showLongToast(adapter.activity, "不能再关注啦！您已经有10条了");
        }
    }
}
