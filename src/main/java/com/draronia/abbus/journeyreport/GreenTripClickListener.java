/*
 * Click listener for the green trip record screen: a click starts user login only when nobody is
 * logged in, and otherwise does nothing.
 */
package com.draronia.abbus.journeyreport;

import android.view.View;

class GreenTripClickListener implements View.OnClickListener {
    final GreenTripRecordActivity activity;

    GreenTripClickListener(GreenTripRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isLoggedIn()) {
            activity.startUserLogin();
        }
    }
}
