/*
 * Singleton entry point for push. start initializes JPush, the registration ID is kept in user
 * preferences, and arriving messages go to PushDispatcher to be shown as notifications.
 */
package com.draronia.abbus.push;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;

public class PushManager {
    private static PushManager instance = new PushManager();
    /**
     * This runs while the static singleton is being built, so AbbusApplication's instance must
     * already exist when PushManager is first used.
     */
    private UserPreferences store = AbbusApplication.getInstance().getFavoriteManager();
    private PushInitializer initializer = new JPushInitializer();

    private PushManager() {

    }

    public static PushManager getInstance() {
        return instance;
    }

    public void start() {
        initializer.initialize();
    }

    protected void saveRegistrationId(String registrationId) {
        store.setPushAppId(registrationId);
    }

    /*
     * 获取注册Id
     */
    public String getRegistrationId() {
        return store.getPushAppId();
    }

    /*
     * 收到推送消息
     */
    protected void dispatchMessage(PushMessage message) {
        // Drops null messages, such as a JSON extra that failed to parse, before they reach
        // PushDispatcher.
        if (message != null) {
            PushDispatcher.getInstance().showNotification(message);
        }
    }
}
