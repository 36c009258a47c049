/*
 * Dispatches taps on profile panel items by tag to the matching action on the PersonProfileItem.
 * Unknown tags do nothing.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.common.widget.PanelItemListener;

class PersonProfileClickListener implements PanelItemListener {

    final PersonProfileItem item;

    PersonProfileClickListener(PersonProfileItem item) {
        this.item = item;
    }

    @Override
    public void onItemSelected(String tag, int position) {
        if ("setting_email".equals(tag)) {
            item.startSetEmail();
        } else if ("head".equals(tag)) {
            // The avatar tap is passed to the hosting activity. Any host that is not a
            // PersonalCenterActivity is cast to PersonalDataActivity, so any other host type
            // throws ClassCastException.
            if (item.activity instanceof PersonalCenterActivity) {
                PersonalCenterActivity activity = (PersonalCenterActivity) item.activity;
                activity.onAvatarClick();
            } else {
                PersonalDataActivity activity = (PersonalDataActivity) item.activity;
                activity.onAvatarClick();
            }
        } else if ("sex".equals(tag)) {
            item.startSetSex();
        } else if ("title".equals(tag)) {
            item.startLevelBoard();
        } else if ("phone".equals(tag)) {
            item.startSetPhone();
        } else if ("password".equals(tag)) {
            item.startSetPassword();
        }

    }
};
