/*
 * Row button handler that asks for confirmation before deleting one reminder. It passes the shared
 * delete-confirm helper the code 4 and this reminder's id.
 */
package com.draronia.abbus.georeminder;

import android.view.View;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.georeminder.ReminderInfo;

class ReminderInfoClickListener implements View.OnClickListener {

    final RemindersActivity.ReminderCursorAdapter adapter;

    private final ReminderInfo info;

    ReminderInfoClickListener(RemindersActivity.ReminderCursorAdapter adapter, ReminderInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        UiHelper.showDeleteConfirm(adapter.activity,
                4,
                info.id);
    }

}
