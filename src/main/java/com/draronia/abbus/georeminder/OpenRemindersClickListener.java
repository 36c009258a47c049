/*
 * Dialog button handler that starts the reminder list screen, RemindersActivity, from the activity
 * it was given. The dialog and the button index are not used.
 */
package com.draronia.abbus.georeminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OpenRemindersClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    OpenRemindersClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, RemindersActivity.class);
        activity.startActivity(intent);
    }

}
