/*
 * Click listener that only calls PersonalCenterActivity.openSetUserName; the clicked view is
 * ignored.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class PersonalCenterSettingsListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalCenterSettingsListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openSetUserName();
    }
}
