/*
 * Click listener that ends the owning fragment activity through finishWithAnimation, rather than a
 * plain finish call, on any click.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class FragmentBackClickListener implements View.OnClickListener {
    final BaseFragmentActivity activity;

    FragmentBackClickListener(BaseFragmentActivity baseFragmentActivity) {
        this.activity = baseFragmentActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishWithAnimation();
    }
}
