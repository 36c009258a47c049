/*
 * Starts the JPush client on the application instance, with its debug logging turned off.
 */
package com.draronia.abbus.push;

import cn.jpush.android.api.JPushInterface;

import com.draronia.abbus.bus.AbbusApplication;

public class JPushInitializer implements PushInitializer {
    /*
     * 初始化JPush
     */
    @Override
    public void initialize() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(AbbusApplication.getInstance());
    }

}
