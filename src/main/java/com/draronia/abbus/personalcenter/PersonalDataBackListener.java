/*
 * Click listener that forwards to PersonalDataActivity.onAvatarClick, ignoring which view was
 * clicked.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class PersonalDataBackListener implements View.OnClickListener {
    final PersonalDataActivity activity;

    PersonalDataBackListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onAvatarClick();
    }
}
