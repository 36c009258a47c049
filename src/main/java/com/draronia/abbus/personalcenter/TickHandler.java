/*
 * Handler that keeps a reference to its CountdownHelper; handleMessage reads the message code but
 * takes no action.
 */
package com.draronia.abbus.personalcenter;

import android.os.Handler;
import android.os.Message;

class TickHandler extends Handler {

    final CountdownHelper owner;

    TickHandler(CountdownHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }
}
