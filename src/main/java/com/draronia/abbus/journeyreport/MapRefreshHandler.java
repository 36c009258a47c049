/*
 * Handler for the journey report map. On message 100, the code ReportCallback sends two seconds
 * after the first map load, it zooms the map to level 16 at the activity's current point.
 */
package com.draronia.abbus.journeyreport;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.types.GeoPoint;

class MapRefreshHandler extends Handler {
    final JourneyReportMapActivity activity;

    MapRefreshHandler(JourneyReportMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // 开始刷新地图
            case 100:

                // Without report data nothing happens, and the message is not sent again here.
                if (activity.journeyData != null) {

                    GeoPoint point = activity.getCurrentGeoPoint();
                    activity.mapController.zoomToAt(16.0F, point);
                }
                break;
        }
    }
}
