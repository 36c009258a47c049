/*
 * Handles taps on the nearby fragment's failure view: with a network it restarts the location
 * request and search, otherwise it only shows a toast asking to check the network.
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

class NearbyRefreshClickListener implements View.OnClickListener {
    final NearbyStationFragment fragment;

    NearbyRefreshClickListener(NearbyStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DeviceUtil.isNetworkAvailable()) {
            fragment.startSearch();
        } else {
            UiHelper.showToastById(fragment.getActivity(),
                    R.string.check_net_work);
        }
    }
}
