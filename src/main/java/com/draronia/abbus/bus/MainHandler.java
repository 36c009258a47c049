/*
 * Handler for the main activity that opens the personal center for a message whose what is 2 and
 * ignores all others.
 */
package com.draronia.abbus.bus;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.openPersonalCenter();
                break;
        }
	}
}
