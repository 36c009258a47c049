/*
 * Title-bar listener for registration: only the item tagged right_button triggers the activity's
 * onCommit.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.common.widget.PanelItemListener;

class UserRegTitleListener implements PanelItemListener {
    final UserRegActivity activity;

    UserRegTitleListener(UserRegActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemSelected(String tag, int index) {
        if ("right_button".equals(tag)) {
            this.activity.onCommit();
        }
    }
}
