/*
 * Dialog button handler that unchecks one city in every selection map the activity keeps: the
 * current list, each province list and the search list. It then removes the city's download task
 * and refreshes the screen.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

import java.util.Map;

class ClearSelectionListener implements android.content.DialogInterface.OnClickListener {

    final OfflineDataDownloadManagerActivity activity;
    private final OfflineData data;

    /**
     * @param offlineDataDownloadManagerActivity
     * @param data
     */
    ClearSelectionListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity,
            OfflineData data) {
        activity = offlineDataDownloadManagerActivity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only keys already present are set to false, so a city never picked in a list gains no
        // new entry there.
        if (activity.checkedCurrent.containsKey(data.name)) {
            activity.checkedCurrent.put(data.name, false);
        }
        for (int i = 0, iend = activity.provinceNames.size(); i < iend; i++) {
            // Each name in provinceNames must map to a Map in checkedByProvince, or the
            // containsKey call below fails.
            Map cities = (Map) activity.checkedByProvince.get(activity.provinceNames.get(i));
            if (cities.containsKey(data.name)) {
                cities.put(data.name, false);
            }
        }
        if (activity.checkedSearch.containsKey(data.name)) {
            activity.checkedSearch.put(data.name, false);
        }
        activity.downloadController.removeTask(data.name);
        activity.refreshAfterChange();
    }
}
