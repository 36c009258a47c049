/*
 * Dialog button listener that finishes the owning activity whichever button was pressed, because
 * the which argument is ignored.
 */
package com.draronia.abbus.app.baseactivity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final BaseConnectionActivity activity;

    ExitClickListener(BaseConnectionActivity baseConnectionActivity) {
        this.activity = baseConnectionActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
