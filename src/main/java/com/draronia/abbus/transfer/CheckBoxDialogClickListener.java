/*
 * Handles the confirm button of the reminder prompt dialog. If the user ticked the checkbox, the
 * confirmation is stored in the favorite manager so the detail menu can skip the prompt next time.
 * The activity's reminder action then runs.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

class CheckBoxDialogClickListener implements DialogInterface.OnClickListener {

    final TransferDetailActivity.ReminderConfirmDialog owner;

    private final CheckBox checkBox;

    CheckBoxDialogClickListener(TransferDetailActivity.ReminderConfirmDialog owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ticking is optional: the reminder starts either way, and only the remembered flag
        // depends on the checkbox.
        if (checkBox.isChecked()) {
            AbbusApplication.getInstance().getFavoriteManager().setReminderPromptConfirmed(true);
        }
        owner.activity.onReminderClick();
    }

}
