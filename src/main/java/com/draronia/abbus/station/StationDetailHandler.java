/*
 * Handler for the station detail screen: what 0 calls hideCoinAndScore, what 100 calls
 * loadJourneyReports, and other messages are ignored.
 */
package com.draronia.abbus.station;

import android.os.Handler;
import android.os.Message;

/** 消息处理的handler */
class StationDetailHandler extends Handler {
    final StationDetailActivity activity;

    StationDetailHandler(final StationDetailActivity stationDetailActivity) {
        this.activity = stationDetailActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                activity.hideCoinAndScore();
                break;
            case 100:
                activity.loadJourneyReports();
                break;
            default:
                break;
        }
    }
}
