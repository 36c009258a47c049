/*
 * Click listener that finishes the owning expandable-list activity on any click, without checking
 * which view was clicked.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class ExpandableFinishClickListener implements View.OnClickListener {
    final BaseExpandableListActivity activity;

    ExpandableFinishClickListener(BaseExpandableListActivity baseExpandableListActivity) {
        this.activity = baseExpandableListActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
