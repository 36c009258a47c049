/*
 * Choice callback for the reminder type list. It logs the chosen index and hands it unchanged to
 * the activity's handleTypeChoice.
 */
package com.draronia.abbus.georeminder;

import android.util.Log;

class ReminderTypeListener implements RemindersActivity.ChoiceCallback {

    final RemindersActivity activity;

    ReminderTypeListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoose(int index) {
        Log.e("temp", "reminder type index = " + index);
        activity.handleTypeChoice(index);
    }

}
