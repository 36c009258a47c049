/*
 * Click listener that forwards any click on its view to SetPasswordActivity's onSubmit.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class SetPasswordClickListener implements View.OnClickListener {
    final SetPasswordActivity activity;

    SetPasswordClickListener(SetPasswordActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.onSubmit();
    }
}
