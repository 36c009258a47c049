/*
 * Routes a choice from the add-reminder dialog to one of two picker screens, each started for a
 * result. Item 0 opens a place picker set to reminder mode, with no current-location entry and no
 * map picking. Item 1 opens a line picker. Any other index does nothing.
 */
package com.draronia.abbus.georeminder;

import android.content.DialogInterface;
import android.content.Intent;

import com.draronia.abbus.line.LineProviderActivity;
import com.draronia.abbus.transfer.POIProviderConfig;
import com.draronia.abbus.transfer.ReminderProviderActivity;

class ReminderAddChoiceListener implements DialogInterface.OnClickListener {

    final RemindersActivity activity;

    ReminderAddChoiceListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            openReminderProvider();
        } else if (which == 1) {
            openLineProvider();
        }
    }

    private void openReminderProvider() {
        Intent intent = new Intent(activity, ReminderProviderActivity.class);
        POIProviderConfig c = new POIProviderConfig();
        c.showCurrentLocation = false;
        c.enableMapPick = false;
        c.reminderMode = true;
        // The config travels as an intent extra, so POIProviderConfig has to be a type that
        // putExtra accepts, such as Serializable or Parcelable.
        intent.putExtra("TranfserInputConfig", c);
        // The result comes back to the activity with this request code, 100, while the line picker
        // uses 101, so the two pickers' results can be told apart.
        activity.startActivityForResult(intent,
                100);
    }

    private void openLineProvider() {
        Intent intent = new Intent(activity, LineProviderActivity.class);
        activity.startActivityForResult(intent,
                101);
    }
}
