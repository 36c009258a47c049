/*
 * Dialog button handler on the reminder alert screen. Any button calls the activity's
 * dismissReminder, and the dialog and button index are not used.
 */
package com.draronia.abbus.georeminder;

import android.content.DialogInterface;

class ReminderNotifyClickListener implements DialogInterface.OnClickListener {

    final ReminderNotifyActivity activity;

    ReminderNotifyClickListener(ReminderNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissReminder();
    }

}
