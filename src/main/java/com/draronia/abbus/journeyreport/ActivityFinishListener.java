/*
 * Panel item listener that reacts only to the "finish" tag and asks the journey report activity to
 * show its finish confirmation.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.common.widget.PanelItemListener;

class ActivityFinishListener implements PanelItemListener {
    final JourneyReportActivity activity;

    ActivityFinishListener(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String tag, int index) {
        if ("finish".equals(tag)) {
            // The flag passed on is true only when a journey id exists.
            if (activity.isJourneyIdEmpty()) {
                activity.showFinishConfirm(false);
            } else {
                activity.showFinishConfirm(true);
            }
        }
    }
}
