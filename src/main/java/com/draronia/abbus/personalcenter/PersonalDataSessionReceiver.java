/*
 * Reacts to a session broadcast on PersonalDataActivity. For a logged-in user it rebuilds the
 * items, refills the header and refreshes the list; otherwise it closes the screen.
 */
package com.draronia.abbus.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalDataSessionReceiver extends BroadcastReceiver {
    final PersonalDataActivity activity;

    PersonalDataSessionReceiver(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isLoggedIn()) {
            activity.buildItems();
            activity.fillHeader(activity.headView);
            activity.refreshList();
        } else {
            // Finishes the Activity held in PersonalDataActivity's own activity field.
            activity.activity.finish();
        }
    }
}
