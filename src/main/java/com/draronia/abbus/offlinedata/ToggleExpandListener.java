/*
 * Click handler that shows or hides a detail layout for one item. It records the result under the
 * item's name in a map supplied by the caller, so the expanded state is kept outside the view.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

class ToggleExpandListener implements android.view.View.OnClickListener {

    final OfflineDataDownloadManagerActivity activity;
    private final Map expandStates;
    private final OfflineData offlineData;
    private final RelativeLayout layout;
    private final TextView contentView;

    ToggleExpandListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity, Map map, OfflineData offlineData2, RelativeLayout relativeLayout, TextView textView) {
    	this.activity = offlineDataDownloadManagerActivity;
        expandStates = map;
        offlineData = offlineData2;
        layout = relativeLayout;
        contentView = textView;
    }

    @Override
    public void onClick(View v) {
        // An item marked true collapses. Otherwise it expands only while contentView is visible,
        // so a hidden content view leaves a collapsed item collapsed. Values in the map must be
        // Boolean for the cast.
        if (expandStates.containsKey(offlineData.name) && ((Boolean) expandStates.get(offlineData.name)).booleanValue()) {
            layout.setVisibility(View.GONE);
            expandStates.put(offlineData.name, Boolean.valueOf(false));
        } else if (contentView.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
            expandStates.put(offlineData.name, Boolean.valueOf(true));
        }
    }
}
