/*
 * Handles the cancel icon on the loading overlay: it hides the overlay, stops location updates,
 * cancels any running nearby search with interruption allowed, then shows the retry message.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;

class NearbyClearClickListener implements View.OnClickListener {
    final NearbyStationFragment fragment;

    NearbyClearClickListener(NearbyStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideLoading();
        AbbusApplication.getInstance().getDbHelper().stopLocation();
        if (fragment.searchTask != null) {
            fragment.searchTask.cancel(true);
        }

        fragment.showNoResult();

    }
}
