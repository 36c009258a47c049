/*
 * Logs each key code and event a dialog receives under the onJsAlert tag and returns true, so
 * every key, back included, counts as consumed and the dialog's own key handling never runs.
 */
package com.draronia.abbus.bus;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class AbActiveJsAlertKeyListener implements android.content.DialogInterface.OnKeyListener {

    final AbActiveWebActivity.ActiveChromeClient chromeClient;

    AbActiveJsAlertKeyListener(AbActiveWebActivity.ActiveChromeClient chromeclient) {
        super();
        this.chromeClient = chromeclient;
    }


    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        Log.v("onJsAlert", (new StringBuilder("keyCode==")).append(i).append("event=").
                append(keyevent).toString());
        return true;
    }
}
