/*
 * Toggles a download row's detail area when its title is clicked. It changes both the view's
 * visibility at once and the adapter's expandedStates flag for the entry name, so the next
 * bindDetailLayout shows the same state.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;
import android.widget.RelativeLayout;

class TitleClickListener implements View.OnClickListener {
    private final OfflineData offlineData;
    final OfflineDataAdapter adapter;
    private final RelativeLayout detailLayout;

    TitleClickListener(OfflineDataAdapter adapter, OfflineData offlineData, RelativeLayout detailLayout) {
        this.adapter = adapter;
        this.offlineData = offlineData;
        this.detailLayout = detailLayout;
    }

    @Override
    public void onClick(View v) {
        // A missing name is treated as collapsed, so the first click expands the row.
        if (adapter.expandedStates.containsKey(offlineData.name) && adapter.expandedStates.get(offlineData.name)) {
            detailLayout.setVisibility(View.GONE);
            adapter.expandedStates.put(offlineData.name, false);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            adapter.expandedStates.put(offlineData.name, true);
        }
    }
}
