/*
 * Forwards splash ad callbacks to the owning BaiduAdBootHandler. All four events are logged. A
 * dismissed ad goes through the owner's window-focus check, and a failed ad opens the next screen
 * directly.
 */
package com.draronia.abbus.bus.boot;

import com.baidu.mobads.SplashAdListener;

class AdSplashListener implements SplashAdListener {
    final BaiduAdBootHandler owner;

    AdSplashListener(BaiduAdBootHandler bootHandler) {
        super();
        this.owner = bootHandler;
    }

    @Override
    public void onAdDismissed() {
        owner.logAd("onAdDismissed");
        owner.onAdFinished();
    }

    @Override
    public void onAdFailed(String err) {
        owner.logAd("onAdFailed");
        owner.proceedToApp();
    }

    @Override
    public void onAdPresent() {
        owner.logAd("onAdPresent");
    }

    @Override
    public void onAdClick() {
        owner.logAd("onAdClick");
    }
}
