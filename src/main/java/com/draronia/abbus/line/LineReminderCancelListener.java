/*
 * Dialog button handler that finishes the LineReminderInputActivity whichever button was pressed,
 * since the which argument is never read.
 */
package com.draronia.abbus.line;

import android.content.DialogInterface;

/**
 * Listener: handle reminder cancel dialog
 */
class LineReminderCancelListener implements DialogInterface.OnClickListener {
    final LineReminderInputActivity activity;

    LineReminderCancelListener(LineReminderInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
