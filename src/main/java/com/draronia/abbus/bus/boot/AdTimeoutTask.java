/*
 * A timer task that sets the owner's timeoutReached flag and opens the next screen when the ad
 * timeout elapses. It does neither if the flag is already set.
 */
package com.draronia.abbus.bus.boot;

import java.util.TimerTask;

class AdTimeoutTask extends TimerTask {
    final BaiduAdBootHandler owner;

    AdTimeoutTask(BaiduAdBootHandler bootHandler) {
        super();
        this.owner = bootHandler;
    }

    @Override
    public void run() {
        if (!owner.timeoutReached) {
            owner.timeoutReached = true;
            owner.logAd("超时，强制进入应用");
            owner.proceedToApp();
        }

    }
}
