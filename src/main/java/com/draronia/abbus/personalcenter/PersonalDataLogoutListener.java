/*
 * Click listener that calls PersonalDataActivity.openSetUserName, ignoring which view was clicked.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class PersonalDataLogoutListener implements View.OnClickListener {
    final PersonalDataActivity activity;

    PersonalDataLogoutListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSetUserName();
    }
}
