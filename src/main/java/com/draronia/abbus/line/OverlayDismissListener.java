/*
 * Map overlay deselection handler: when the data's extras mark it as a station, the activity's
 * selectedOverlay is cleared; every call, including one with null data, is logged.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;

class OverlayDismissListener implements MapController.OverlayDataListener
{
    final LineMapActivity activity;
    
    OverlayDismissListener(LineMapActivity lineMapActivity)
    {
        this.activity = lineMapActivity;
    }
    
    @Override
    public void onDataSelected(OverlayData data)
    {
        if (data != null)
        {
            if (data.extras != null)
            {
                if ("station".equals(data.extras.getString("type")))
                {
                    activity.selectedOverlay = null;
                }
            }
        }
        activity.logDebug3("" + data);
    }
}
