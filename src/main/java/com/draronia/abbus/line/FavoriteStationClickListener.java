/*
 * Opens a station's detail screen through the owning LineDetailAdapter when a station view is
 * clicked, after checking offline data and network state. The offline-data prompt is checked
 * first. Otherwise the detail opens at once when not in online search mode. In online search mode
 * it opens only with a network available, and without one a network-check toast is shown.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

/**
 * Station click handler: opens the station detail
 */
class FavoriteStationClickListener implements View.OnClickListener {
    final LineDetailAdapter owner;
    private final Station station;

    FavoriteStationClickListener(LineDetailAdapter adapter, Station station) {
        this.owner = adapter;
        this.station = station;
    }

    @Override
    public void onClick(View v) {
        // Checked before the search mode, so a pending offline prompt blocks opening the detail
        // even when a network is available.
        if (AbbusApplication.getInstance().getOfflineDataManager()
                .needsOfflinePrompt(owner.activity)) {
            UiHelper.showOfflineDataDialog(owner.activity);
        } else if (!AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
            owner.openStationDetail(this.station);
        } else if (DeviceUtil.isNetworkAvailable()) {
            owner.openStationDetail(this.station);
        } else {
            UiHelper.showToastById(owner.activity, R.string.check_net_work);
        }
    }
}
