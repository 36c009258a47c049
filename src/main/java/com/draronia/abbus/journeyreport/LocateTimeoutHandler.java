/*
 * Handler for the starter's locate timeout. On message 100 it stops locating, closes the dialog
 * and reports failure, which shows a retry toast; other messages are ignored.
 */
package com.draronia.abbus.journeyreport;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.bus.AbbusApplication;

class LocateTimeoutHandler extends Handler {
    final JourneyReportStarter owner;

    LocateTimeoutHandler(JourneyReportStarter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                AbbusApplication.getInstance().getDbHelper().stopLocation();
                owner.locateDialogHelper.dismissDialog(owner.progressDialog);
                owner.onLocateResult(false);
                break;
            default:
                break;
        }
    }
}
