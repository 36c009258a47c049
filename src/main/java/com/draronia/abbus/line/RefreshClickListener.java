/*
 * Handles the refresh button. It ignores taps while a bus load is running and shows a toast when
 * the network is down. Otherwise it logs the tap, re-shows the refresh popup with its first child
 * rotating, and starts a real-time query for the current station.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.LinearLayout;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.AnimationHelper;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

class RefreshClickListener implements View.OnClickListener {

    final LineDetailActivity activity;

    RefreshClickListener(LineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pV) {
        // busLoading keeps a second query from starting while one is in flight.
        if (activity.busLoading) {
            return;
        }
        if (!DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(activity.activity, R.string.check_net_work);
            return;
        } else {
            Analytics.logEvent(activity.activity, "EVNET_ID_LINE_DETAIL_REFRESH_COUNT");
            // Dismissing an open popup before showRefreshPopup keeps only one on screen.
            if (activity.refreshPopup != null && activity.refreshPopup.isShowing()) {
                activity.refreshPopup.dismiss();
            }
            activity.showRefreshPopup(activity.refreshButton);
            if (activity.refreshPopup != null) {
                // The popup's content view must be a LinearLayout, because its first child is the
                // view that rotates.
                AnimationHelper.rotateClockwise(((LinearLayout) activity.refreshPopup.getContentView()).getChildAt(0));
            }
            // With no current station there is nothing to refresh. The popup still shows.
            if (activity.lineAdapter.getCurrentStation() != null) {
                activity.startRealTimeTask(activity.lineAdapter.getCurrentStation().stationName, activity.currentIndex);
            }
            return;
        }
    }

}
