/*
 * Runnable that sets the activity's lineView and lineLastView to VISIBLE; it reads those fields
 * directly, so both must be assigned before it runs.
 */
package com.draronia.abbus.greentrip;

import android.view.View;

class GroupListRefreshRunnable implements Runnable {
    final GroupListActivity activity;

    GroupListRefreshRunnable(GroupListActivity groupListActivity) {
        activity = groupListActivity;
    }

    public void run() {
        activity.lineView.setVisibility(View.VISIBLE);
        activity.lineLastView.setVisibility(View.VISIBLE);
    }
}
