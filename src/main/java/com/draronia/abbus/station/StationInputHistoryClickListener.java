/*
 * Handles taps on the station-input history list: it logs the tap with its position, marks the
 * input as coming from history, and opens the tapped entry as a landmark.
 */
package com.draronia.abbus.station;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.ui.StatsLogger;

class StationInputHistoryClickListener implements AdapterView.OnItemClickListener {
    final StationInputActivity activity;

    StationInputHistoryClickListener(StationInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        new StatsLogger.LogTask(activity.getClass().getSimpleName(),
                18,
                "listView", String.valueOf(position)).start();
        AppConstants.InputTypes.inputTypeFour = "history_listview";
        // Assumes the adapter holds strings; any other item type throws a ClassCastException here.
        String text = (String) ((Adapter) parent.getAdapter()).getItem(position);

        activity.openLandmark(activity, text);

    }
}
