/*
 * Forwards each click to the activity's onSearchTextClick with the clicked view and keeps no state
 * beyond the activity.
 */
package com.draronia.abbus.journeyreport;

import android.view.View;

/**
 * The search text opens the keyword input.
 */
class PersonalItem implements View.OnClickListener {
    final NearbyLineActivity activity;

    PersonalItem(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchTextClick(v);
    }
}
