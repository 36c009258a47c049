/*
 * Bound to one reminder's checkbox. Toggling it sets the reminder's state to 1 when checked or 0
 * when unchecked, then passes the changed ReminderInfo to the activity's updateReminder.
 */
package com.draronia.abbus.georeminder;

import android.view.View;

import com.draronia.common.widget.MyCheckBox;
import com.draronia.georeminder.ReminderInfo;

class ReminderCheckChangeListener implements MyCheckBox.CheckedChangeListener {

    final RemindersActivity.ReminderCursorAdapter adapter;

    private final ReminderInfo info;

    ReminderCheckChangeListener(RemindersActivity.ReminderCursorAdapter adapter,
            ReminderInfo info) {
        this.adapter = adapter;
        // This same ReminderInfo instance is changed in place on every toggle.
        this.info = info;
    }

    @Override
    public void onCheckedChanged(View v, boolean isChecked) {
        info.state = isChecked ? 1 : 0;
        adapter.activity.updateReminder(info);
    }
}
