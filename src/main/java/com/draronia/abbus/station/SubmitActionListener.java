/*
 * Forwards the "submit" panel item to the reminder input activity's submit method; all other items
 * are ignored.
 */
package com.draronia.abbus.station;

import com.draronia.common.widget.PanelItemListener;

/**
 * 监听按钮
 */
class SubmitActionListener implements PanelItemListener {
    final StationReminderInputActivity activity;

    SubmitActionListener(final StationReminderInputActivity stationReminderInputActivity) {
        activity = stationReminderInputActivity;
    }

    @Override
    public void onItemSelected(String item, int pos) {
        if ("submit".equals(item)) {
            activity.submit();
        }
    }
}
