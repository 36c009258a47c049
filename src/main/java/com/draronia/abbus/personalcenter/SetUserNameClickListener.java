/*
 * Click listener that forwards any click on its view to SetUserNameActivity's onSubmit.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class SetUserNameClickListener implements View.OnClickListener {
    final SetUserNameActivity activity;

    SetUserNameClickListener(SetUserNameActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.onSubmit();
    }
}
