/*
 * Click listener that only forwards to PersonalCenterActivity.onAvatarClick; the clicked view is
 * not read.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class PersonalCenterRefreshListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalCenterRefreshListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onAvatarClick();
    }
}
