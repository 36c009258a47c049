/*
 * Dialog click listener that launches a stored intent from the given activity.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class StartActivityClickListener implements DialogInterface.OnClickListener {
    private final int requestCode;
    private final Activity activity;
    private final Intent intent;

    StartActivityClickListener(int requestCode, Activity activity, Intent intent) {
        this.requestCode = requestCode;
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A requestCode of 0 or more asks for a result, delivered to the activity's
        // onActivityResult with that code. A negative one starts the activity without a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
