/*
 * Reacts to tab changes in the personal center. The my_carbon tab opens the carbon page for a
 * logged-in user and otherwise asks for login. Every other tab id is passed to setCheckedTab.
 */
package com.draronia.abbus.personalcenter;

import android.widget.RadioGroup;

import com.draronia.abbus.bus.R;

class PersonalCenterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    
    final PersonalCenterActivity activity;
    
    PersonalCenterCheckedListener(PersonalCenterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.my_carbon) {
            if (activity.isLoggedIn()) {
                activity.openCarbon();
            } else {
                activity.requireLogin();
            }
        } else {
            activity.setCheckedTab(checkedId);
        }
    }

}
