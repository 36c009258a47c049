/*
 * Key listener set on the alert dialogs that NoticeChromeClient builds for page alerts; it logs
 * each key code and event and returns true, so every key, back included, is swallowed and only the
 * dialog's button closes it.
 */
package com.draronia.abbus.bus;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class NoticeJsAlertKeyListener implements android.content.DialogInterface.OnKeyListener {

    final NoticeWebActivity.NoticeChromeClient chromeClient;

    NoticeJsAlertKeyListener(NoticeWebActivity.NoticeChromeClient chromeclient) {
        this.chromeClient = chromeclient;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        Log.v("onJsAlert", (new StringBuilder("keyCode==")).append(i).
                append("event=").append(keyevent).toString());
        return true;
    }
}
