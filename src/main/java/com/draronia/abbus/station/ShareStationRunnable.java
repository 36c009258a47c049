/*
 * Runs on a background thread after a station is shared. It sends the share text to the HTTP
 * requester's logSms and drops any exception, so sharing is unaffected.
 */
package com.draronia.abbus.station;

import com.draronia.abbus.bus.AbbusApplication;

class ShareStationRunnable implements Runnable {
    final StationDetailActionListener listener;

    ShareStationRunnable(StationDetailActionListener stationDetailActionListener) {
        listener = stationDetailActionListener;
    }

    @Override
    public void run() {
        try {
            AbbusApplication.getInstance().getHttpRequester()
                    .logSms(listener.buildShareText());
        } catch (Exception e) {
        }
    }
}
