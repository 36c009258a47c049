/*
 * Handles extra info from the map: for station info it reads the wait index, defaulting to -1, and
 * for any value other than 0 it shows a toast, updates the waiting station and focuses the overlay
 * at that index.
 */
package com.draronia.abbus.line;

import android.os.Bundle;

import com.draronia.abbus.map.MapController;
import com.draronia.abbus.ui.UiHelper;

class StationWaitListener implements MapController.ExtraInfoListener
{
    final LineMapActivity activity;
    
    StationWaitListener(LineMapActivity lineMapActivity)
    {
        this.activity = lineMapActivity;
    }
    
    @Override
    public void onExtraInfo(Bundle info)
    {
        if (info != null)
        {
            String type = info.getString("type");
            if ("station".equals(type))
            {
                int wait = info.getInt("wait", -1);
                if (wait != 0)
                {
                    // The toast must run before setWaitStation, which updates waitIndex and would
                    // make the toast's change check fail.
                    showWaitToast(wait);
                    setWaitStation(wait);
                    activity.focusOverlay(activity.overlays.get(wait));
                }
            }
        }
    }
    
    private void showWaitToast(int wait)
    {
        if (wait >= 0 && wait != activity.state.waitIndex)
        {
            UiHelper.showToastText(activity, "已设为候车站");
        }
    }
    
    private void setWaitStation(int wait)
    {
        // Changing the waiting station drops stored real-time lines and redraws overlays before
        // restarting the journey report; repeating the current index changes nothing.
        if (wait >= 0 && wait != activity.state.waitIndex)
        {
            activity.state.waitIndex = wait;
            if (activity.realTimeData != null)
            {
                activity.realTimeData.lines.clear();
                activity.refreshOverlays();
            }
            activity.startJourneyReport();
        }
    }
}
