/*
 * Handler tied to the choose-city fragment. Its switch has only a default branch, so runnables
 * posted to it are the only work it carries.
 */
package com.draronia.abbus.offlinedata;

import android.os.Handler;
import android.os.Message;

class CityHandler extends Handler {
    final ChooseCityFragment fragment;

    CityHandler(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {

        default:
            break;
        }
    }
}
