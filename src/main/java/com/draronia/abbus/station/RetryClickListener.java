/*
 * Dialog button listener on the around-station screen that stops the action bar progress and
 * updates the title, whichever button was pressed.
 */
package com.draronia.abbus.station;

import android.content.DialogInterface;

/** 对话框点击监听 */
class RetryClickListener implements DialogInterface.OnClickListener {
    final AroundStationActivity activity;

    RetryClickListener(final AroundStationActivity aroundStationActivity) {
        activity = aroundStationActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.hideActionBarProgress();
        activity.updateTitle();
    }
}
