/*
 * Handler for the around-station screen: a message whose what is 9999 makes the activity show its
 * location error, and any other message is dropped.
 */
package com.draronia.abbus.station;

import android.os.Handler;
import android.os.Message;

/**
 * 展示错误对话框
 * */
class AroundStationHandler extends Handler {
    final AroundStationActivity activity;

    AroundStationHandler(final AroundStationActivity aroundStationActivity) {
        activity = aroundStationActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 9999:
                activity.showLocationError();
                break;
            default:
                break;
        }
    }
}
