/*
 * Logs each key code and event a dialog receives under the onJsAlert tag and returns true, so
 * every key, back included, counts as consumed and the dialog's own key handling never runs.
 */
package com.draronia.abbus.bus;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class BaseWebJsAlertKeyListener implements
        android.content.DialogInterface.OnKeyListener {

    final BaseWebActivity.BaseChromeClient chromeClient;

    BaseWebJsAlertKeyListener(BaseWebActivity.BaseChromeClient basechromeclient) {
        super();
        this.chromeClient = basechromeclient;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i,
            KeyEvent keyevent) {
        Log.v("onJsAlert", (new StringBuilder("keyCode==")).append(i)
                .append("event=").append(keyevent).toString());
        return true;
    }
}
