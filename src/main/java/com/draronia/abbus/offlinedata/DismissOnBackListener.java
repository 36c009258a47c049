/*
 * Key listener for the prompt dialog activity. When the back key arrives, it dismisses the dialog
 * and then finishes its host activity.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackListener implements DialogInterface.OnKeyListener {
    final OfflineDataPromptActivityDialog dialog;

    DismissOnBackListener(OfflineDataPromptActivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dialog.dismiss();
            this.dialog.finish();
        }
        // Returns false even for back, so the key is never reported as consumed and default
        // handling still runs.
        return false;
    }
}
