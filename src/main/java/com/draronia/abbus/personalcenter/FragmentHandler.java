/*
 * Handler tied to the fragment. handleMessage ignores every message, so it serves only to post the
 * delayed load runnable on the looper of the thread that built it.
 */
package com.draronia.abbus.personalcenter;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final CharitableDonationsFragment fragment;

    FragmentHandler(CharitableDonationsFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	    default:
		break;
	}
    }
}
