/*
 * Title-bar listener for the login screen: the item tagged right_button opens UserRegActivity for
 * a result with request code 100, and other items are ignored.
 */
package com.draronia.abbus.personalcenter;

import android.content.Intent;

import com.draronia.common.widget.PanelItemListener;

class UserLoginTitleListener implements PanelItemListener {
    final UserLoginActivity activity;

    UserLoginTitleListener(UserLoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemSelected(String tag, int index) {
        if ("right_button".equals(tag)) {
            Intent intent = new Intent(this.activity, UserRegActivity.class);
            this.activity.startActivityForResult(intent, 100);
        }
    }
}
