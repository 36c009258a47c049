/*
 * Passes the clicked view's tag, cast to String, and position 0 to the fragment activity's
 * actionClickListener, skipping the call while that listener is null.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class FragmentActionClickListener implements View.OnClickListener {
    final BaseFragmentActivity activity;

    FragmentActionClickListener(BaseFragmentActivity baseFragmentActivity) {
        this.activity = baseFragmentActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.actionClickListener != null) {
            this.activity.actionClickListener.onItemSelected(
                    (String) v.getTag(), 0);
        }
    }
}
