/*
 * Dialog button handler that only finishes the SwitchSearchModeActivity it was built with, closing
 * that screen when the button is pressed.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

    class FinishActivityListener implements DialogInterface.OnClickListener {
        final SwitchSearchModeActivity activity;

        FinishActivityListener(SwitchSearchModeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }
