/*
 * Toggles the reminder attached as a view's tag on the stations input screen, then has the adapter
 * redraw. When that reminder's check state is 2, the click is ignored.
 */
package com.draronia.abbus.georeminder;

import android.view.View;

import com.draronia.abbus.types.ReminderData;

class StationReminderClickListener implements View.OnClickListener {

    final StationsReminderInputBaseActivity activity;

    StationReminderClickListener(StationsReminderInputBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReminderData data = (ReminderData) v.getTag();
        int index = activity.indexOfReminder(data);
        // The index from indexOfReminder selects the entry in checkStates, and that entry must be
        // non-null or unboxing it throws.
        Integer state = activity.checkStates.get(index);
        if (state.intValue() != 2) {
            activity.toggleReminder(data);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
