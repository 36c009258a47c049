/*
 * Hands each click to the map activity's actionClickListener as the view's tag cast to String plus
 * position 0; does nothing while that listener is unset.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class MapActionClickListener implements View.OnClickListener {
    final BaseMapActivity activity;

    MapActionClickListener(BaseMapActivity baseMapActivity) {
        this.activity = baseMapActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.actionClickListener != null) {
            this.activity.actionClickListener.onItemSelected((String) v.getTag(), 0);
        }
    }

}
