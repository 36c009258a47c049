/*
 * Map-loaded callback. On the first load only, it draws the bus line, clears firstRun so that
 * later loads skip this step, and sends message 100 after two seconds to zoom the map.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.map.MapController.MapLoadedCallback;

class ReportCallback implements MapLoadedCallback {
    final JourneyReportMapActivity activity;

    ReportCallback(JourneyReportMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        if (activity.firstRun) {
            activity.drawBusLine();
            activity.firstRun = false;

            activity.handler.sendEmptyMessageDelayed(100, 2000L);
        }
    }
}
