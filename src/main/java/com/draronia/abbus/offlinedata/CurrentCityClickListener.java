/*
 * Handles taps on the current-city row. It stores the row's window position for the fly animation,
 * then runs the single-city download action on the fragment's current city.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;

class CurrentCityClickListener implements View.OnClickListener {
    final ChooseCityFragment fragment;

    CurrentCityClickListener(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.location = new int[2];
        v.getLocationInWindow(fragment.location);
        fragment.onCityDownloadAction(fragment.currentCityData);
    }
}
