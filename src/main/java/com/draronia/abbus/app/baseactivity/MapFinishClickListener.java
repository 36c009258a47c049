/*
 * Click listener that calls finish on the owning map activity for any click, regardless of the
 * view.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.View;

class MapFinishClickListener implements View.OnClickListener {
    final BaseMapActivity activity;

    MapFinishClickListener(BaseMapActivity baseMapActivity) {
        this.activity = baseMapActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
