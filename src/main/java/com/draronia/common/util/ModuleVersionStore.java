/*
 * Tracks, through the application's SharedPreferences, whether the server offers an activity
 * module newer than the one the user has seen, and whether there are unread FAQ entries. The
 * constructor loads the stored local and last server versions. updateLocalVersion changes only the
 * in-memory copy, so saveVersions must follow for the change to persist. saveVersions stores the
 * server version fetched at save time.
 */
package com.draronia.common.util;

import android.content.SharedPreferences;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.MetaServerConfig;

/**
 * 记录活动module的状态
 */
public class ModuleVersionStore {

    private int localVersion;
    private int lastServerVersion;

    public ModuleVersionStore() {
        AbbusApplication application = AbbusApplication.getInstance();
        SharedPreferences prefs = application.getPreferences();
        localVersion = prefs.getInt("activeLocalVersion", 0);
        lastServerVersion = prefs.getInt("activeLastServerVersion", 0);
    }    

    public boolean hasNewActivityModule() {
        boolean isClick = false;
        int serverVersion = new MetaServerConfig().getActivityModuleVersion();
        // Suppose stored local is 3, last server is 3 and the server now reports 4. Then 4 >= 3
        // and 3 != 4 give true. After updateLocalVersion and saveVersions set local to 4, the same
        // check gives false. A server version below the stored one, such as 2, always gives false.
        if (serverVersion >= lastServerVersion
                && localVersion != serverVersion) {
            isClick = true;
        }
        return isClick;
    }

    public boolean hasUnreadFaq() {
        // Any positive FAQ_COUNT counts as unread. clearFaqCount resets it to 0 with a synchronous
        // commit.
        int faqId = AbbusApplication.getInstance().getPreferences().getInt("FAQ_COUNT", 0);
        
        if (faqId > 0) {
            return true;
        }
        return false;
    }
    
    public void clearFaqCount() {
        SharedPreferences pref = AbbusApplication.getInstance().getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("FAQ_COUNT", 0);
        editor.commit();
    }

    public void updateLocalVersion() {
        int serverVersion = new MetaServerConfig().getActivityModuleVersion();
        if (serverVersion >= lastServerVersion) {
            localVersion = serverVersion;
        }
    }

    public void saveVersions() {
        SharedPreferences.Editor editor = AbbusApplication.getInstance().getPreferences().edit();
        editor.putInt("activeLocalVersion", localVersion);
        editor.putInt("activeLastServerVersion",
                new MetaServerConfig().getActivityModuleVersion());
        editor.commit();
    }

}
