/*
 * Opens a tapped search result: stations go to StationDetailActivity with their index and the
 * whole result list, and landmarks go to AddressActivity. Every tapped item is then added to
 * history.
 */
package com.draronia.abbus.station;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class StationItemClickListener implements AdapterView.OnItemClickListener {
    final StationListActivity activity;

    StationItemClickListener(StationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The list has a header row, so shift the position by one
        int position = pos - 1;
        // The shifted position serves both the lookup and the STATION_INDEX extra, so the detail
        // screen indexes the same result list.
        StationAbstract item = (StationAbstract) activity.adapter.getItem(position);
        if ((item instanceof Station)) {
            Intent intent = new Intent(activity, StationDetailActivity.class);
            intent.putExtra("com.draronia.abbusV2.STATION_INDEX", position);
            intent.putExtra("com.draronia.abbusV2.STATION_LIST", activity.searchState.result);
            activity.startActivity(intent);
        } else if ((item instanceof StationList.LandMark)) {
            StationList.LandMark landmark = (StationList.LandMark) item;
            Intent intent = new Intent(activity, AddressActivity.class);
            intent.putExtra("LandMark", landmark);
            activity.startActivity(intent);
        }

        // Runs for any item, including one that matches neither branch.
        StationListActivity.addHistory(activity, item);
    }
}
