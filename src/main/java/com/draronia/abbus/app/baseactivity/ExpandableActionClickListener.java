/*
 * Forwards each click to the expandable-list activity's actionClickListener with the view's tag
 * cast to String and position 0; a null listener turns clicks into no-ops.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class ExpandableActionClickListener implements View.OnClickListener {
    final BaseExpandableListActivity activity;

    ExpandableActionClickListener(BaseExpandableListActivity baseExpandableListActivity) {
        this.activity = baseExpandableListActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.actionClickListener != null) {
            this.activity.actionClickListener.onItemSelected(
                    (String) v.getTag(), 0);
        }
    }
}
