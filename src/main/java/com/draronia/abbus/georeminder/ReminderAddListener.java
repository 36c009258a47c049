/*
 * Reacts to the panel item tagged "add_reminder" by counting the stored reminders and allowing a
 * new one only below a limit of ten. At ten or more a failure toast appears; otherwise the
 * activity's add dialog opens. Other tags are ignored.
 */
package com.draronia.abbus.georeminder;

import android.database.Cursor;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

class ReminderAddListener implements PanelItemListener {

    final RemindersActivity activity;

    ReminderAddListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String tag, int position) {
        if ("add_reminder".equals(tag)) {
            checkReminderLimit();
        }
    }

    private void checkReminderLimit() {
        AbbusApplication app = AbbusApplication.getInstance();
        ReminderDao rm = app.getReminderManager();
        // The cursor is opened only for its row count and is closed right away.
        Cursor cursor = rm.queryAll();
        int count = cursor.getCount();
        cursor.close();

        // Example: with 9 stored reminders the add dialog opens; with 10 the toast shows and no
        // dialog opens.
        if (count >= 10) {
            UiHelper.showToastById(activity, R.string.reminder_enough_failed);
        }
        if (count < 10) {
            activity.showAddDialog();
        }
    }
}
