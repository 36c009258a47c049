/*
 * Opens the map for one reminder row. It builds a ReminderData that holds only that reminder's
 * title and location and passes it to the activity's openReminderMap.
 */
package com.draronia.abbus.georeminder;

import android.view.View;

import com.draronia.abbus.types.ReminderData;
import com.draronia.georeminder.ReminderInfo;

class ReminderDetailClickListener implements View.OnClickListener {

    final RemindersActivity.ReminderCursorAdapter adapter;

    private final ReminderInfo info;

    ReminderDetailClickListener(RemindersActivity.ReminderCursorAdapter adapter,
            ReminderInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Only title and location are copied; every other field keeps its default.
        ReminderData data = new ReminderData();
        data.setTitle(info.title);
        data.setLocation(info.toLocation());
        adapter.activity.openReminderMap(data);
    }
}
