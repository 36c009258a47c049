/*
 * Message handler holding the journey report screen; handleMessage is empty, so every message
 * posted to it is dropped.
 */
package com.draronia.abbus.journeyreport;

import android.os.Handler;
import android.os.Message;

class JourneyReportHandler extends Handler {
    final JourneyReportActivity activity;

    JourneyReportHandler(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
