/*
 * Handles the confirm button of the reminder dialog. A ticked checkbox stores the reminder-prompt
 * flag in the favorite manager, and the line reminder then opens.
 */
package com.draronia.abbus.line;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

class ReminderClickListener implements android.content.DialogInterface.OnClickListener {

    final LineDetailActivity.ReminderConfirmDialog owner;
    private final CheckBox checkBox;

    ReminderClickListener(LineDetailActivity.ReminderConfirmDialog owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    /**
     * The pressed button index is unused, and openLineReminder runs whether or not the box is
     * ticked.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (checkBox.isChecked()) {
            AbbusApplication.getInstance().getFavoriteManager()
                    .setReminderPromptConfirmed(true);
        }
        owner.lineDetail.openLineReminder();
    }
}
