/*
 * Background thread that fetches version data, stores it on the main activity's versionData, then
 * posts a message with what 1 to its handler; storing first lets the handler read the data; any
 * failure is only printed and no message is sent.
 */
package com.draronia.abbus.bus;

import android.os.Message;

class CityLoadThread extends Thread {

    final MainActivity activity;

    CityLoadThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.versionData = AbbusApplication.getInstance().getHttpRequester().fetchVersion();
            Message message = new Message();
            message.what = 1;
            activity.messageHandler.sendMessage(message);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
