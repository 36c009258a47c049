/*
 * Handles taps on the around-station list: the station at the tapped position is either handed
 * back to the caller or opened in StationDetailActivity.
 */
package com.draronia.abbus.station;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表点击事件处理
 * */
class AroundStationItemClickListener implements AdapterView.OnItemClickListener {
    final AroundStationActivity activity;

    AroundStationItemClickListener(final AroundStationActivity aroundStationActivity) {
        activity = aroundStationActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        Station station = (Station) activity.adapter.getItem(position);
        // A null item is ignored. With needResult set, the station goes to returnStation;
        // otherwise the detail screen gets the tapped position as its index plus the full
        // stationList.
        if (station != null) {
            if (activity.needResult) {
                activity.returnStation(station);
            } else {
                Intent intent = new Intent(activity, StationDetailActivity.class);
                intent.putExtra("com.draronia.abbusV2.STATION_INDEX", position);
                intent.putExtra("com.draronia.abbusV2.STATION_LIST", activity.stationList);
                activity.startActivity(intent);
            }
        }
    }
}
