/*
 * Dialog button listener on the around-station screen that asks the activity to request the
 * location again, whichever button was pressed.
 */
package com.draronia.abbus.station;

import android.content.DialogInterface;

/** 重新加载对话框点击监听 */
class ReloadClickListener implements DialogInterface.OnClickListener {
    final AroundStationActivity activity;

    ReloadClickListener(final AroundStationActivity aroundStationActivity) {
        activity = aroundStationActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.requestLocation();
    }
}
