/*
 * Finishes the owning list activity on any click of the view it is attached to.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class ListFinishClickListener implements View.OnClickListener {
    final BaseListActivity activity;

    ListFinishClickListener(BaseListActivity baseListActivity) {
        this.activity = baseListActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
