/*
 * Handles taps in the search result list. It stores the tapped row's window position for the fly
 * animation, then runs the single-city download action for that result.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseCityFragment fragment;

    ItemClickListener(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes searchResults directly, matching SearchResultAdapter, which shows
        // that list in the same order.
        OfflineData data = fragment.searchResults.get(position);
        fragment.location = new int[2];
        view.getLocationInWindow(fragment.location);
        fragment.onCityDownloadAction(data);
    }
}
