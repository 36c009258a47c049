/*
 * Click listener for reminder rows that reads the ReminderData stored in the clicked view's tag
 * and asks the adapter to show the option popup for it; the tag must hold a ReminderData or the
 * cast fails.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.types.ReminderData;

/**
 * Listener: handle reminder item click
 */
class ReminderItemClickListener implements View.OnClickListener {
    final LineReminderInputActivity.ReminderListAdapter owner;

    ReminderItemClickListener(LineReminderInputActivity.ReminderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ReminderData reminder = (ReminderData) view.getTag();
        owner.showOptionPopup(view, reminder);
    }
}
