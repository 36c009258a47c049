/*
 * Click listener that forwards any click on its view to SetEmailActivity's onSubmit.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

class SetEmailClickListener implements View.OnClickListener {
    final SetEmailActivity activity;

    SetEmailClickListener(SetEmailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        this.activity.onSubmit();
    }
}
