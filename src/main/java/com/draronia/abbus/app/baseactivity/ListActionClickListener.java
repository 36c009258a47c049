/*
 * Relays each click to the list activity's actionClickListener, if one is set, as the view's
 * String tag with position 0.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class ListActionClickListener implements View.OnClickListener {
    final BaseListActivity activity;

    ListActionClickListener(BaseListActivity baseListActivity) {
        this.activity = baseListActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.actionClickListener != null) {
            this.activity.actionClickListener.onItemSelected((String) v.getTag(), 0);
        }
    }
}
