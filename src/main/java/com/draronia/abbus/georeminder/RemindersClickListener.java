/*
 * Click handler shared by two controls on the reminder list screen. The distance control opens the
 * distance dialog and the voice control opens the voice dialog; clicks from any other view are
 * ignored.
 */
package com.draronia.abbus.georeminder;

import android.view.View;

import com.draronia.abbus.bus.R;

class RemindersClickListener implements View.OnClickListener {

    final RemindersActivity activity;

    RemindersClickListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sp_reminder_length:
            activity.showDistanceDialog();
            break;
        case R.id.sp_reminder_choose_voice:
            activity.showVoiceDialog();
            break;
        }
    }

}
