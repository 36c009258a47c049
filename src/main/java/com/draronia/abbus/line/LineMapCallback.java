/*
 * Forwards every panel item selection to the map activity's throttled journey-report start,
 * ignoring the chosen title and index.
 */
package com.draronia.abbus.line;

import com.draronia.common.widget.PanelItemListener;

class LineMapCallback implements PanelItemListener
{
    final LineMapActivity activity;
    
    LineMapCallback(LineMapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String title, int index) {
        activity.startJourneyReportThrottled();
    }
}
