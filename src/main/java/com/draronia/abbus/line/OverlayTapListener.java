/*
 * Map view-ready handler that reads the OverlayData stored in the view's tag and, for station
 * overlays, updates the arrow through the activity's OverlayItemView and records the data as
 * selectedOverlay; each call is logged.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;

class OverlayTapListener implements MapController.ViewListener
{
    final LineMapActivity activity;
    
    OverlayTapListener(LineMapActivity lineMapActivity)
    {
        this.activity = lineMapActivity;
    }
    
    @Override
    public void onViewReady(View view)
    {
        OverlayData data = (OverlayData) view.getTag();
        if (isStationOverlay(data))
        {
            activity.new OverlayItemView(view).updateArrowVisibility();
            activity.selectedOverlay = data;
        }
        activity.logDebug3("" + data);
    }
    
    /**
     * Only data with non-null extras whose type is "station" qualifies; null data or null extras
     * count as not a station.
     */
    private boolean isStationOverlay(OverlayData overlayData)
    {
        boolean station = false;
        if (overlayData != null)
        {
            if (overlayData.extras != null)
            {
                station = "station".equals(overlayData.extras.getString("type"));
            }
        }
        return station;
    }
}
