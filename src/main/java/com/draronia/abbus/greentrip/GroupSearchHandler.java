/*
 * Runs on the looper of the thread that creates it. A message with what 0 refreshes the result
 * view of GroupDetailSearchActivity; other codes are ignored.
 */
package com.draronia.abbus.greentrip;

import android.os.Handler;
import android.os.Message;

class GroupSearchHandler extends Handler {

    final GroupDetailSearchActivity activity;

    GroupSearchHandler(GroupDetailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.updateResultView();
                break;
        }
    }
}
