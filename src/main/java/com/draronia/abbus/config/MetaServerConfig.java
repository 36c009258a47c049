/*
 * Holds the module name and version pairs read from the meta config and stores them in the
 * application's shared preferences. save() sends the activity-notice version to its own key and
 * the next-bus version to the "last" (server) key. The "old" (client) next-bus key moves only when
 * upgradeNextBusOld2Last runs. isNeedUpdateNextBus compares the two keys, and
 * prepareQuerDetailConfigParams adds the next-bus module to the detail query only while last is
 * greater than old. So save() must run before the query is prepared, and the upgrade must run
 * after the detail data is applied.
 */
package com.draronia.abbus.config;

import android.content.SharedPreferences;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.KeyedCount;
import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * meta数据，包含各module的名称和版本号
 */
public class MetaServerConfig implements ResultType {
    //活动通知module名称
    public static final String MODULE_ACTIVITY_NOTICE = "activityNotice";
    /**
     * Preference key holding the last activity-notice version received; getActivityModuleVersion
     * reads it and gets 0 if nothing was saved.
     */
    public static final String MODULE_ACTIVITY_NOTICE_ID = "activityNoticeId";
    /*查询的module名称*/
    public static final String MODULE_NEXTBUS = "ssgjConfig";
    /**
     * Version the client has already applied; it defaults to 0 and only upgradeNextBusOld2Last
     * changes it.
     */
    public static final String CLIENT_VERSION_NEXTBUS = "old_version_nextbus";
    /**
     * Latest version the server announced; save() writes it through saveNextBusLastVersion.
     */
    public static final String SERVER_VERSION_NEXTBUS = "last_version_nextbus";
    /**
     * Entries are kept in the order the parser adds them, and null entries are dropped by add().
     */
    private List<KeyedCount> mVersionDatas = new ArrayList<KeyedCount>();
    private SharedPreferences mSp;
    
    public MetaServerConfig() {
        // Preferences are fetched once here, so the application instance must exist before any
        // MetaServerConfig is built.
        mSp = AbbusApplication.getInstance().getPreferences();
    }

    public void add(KeyedCount data) {
        if (data != null) {
            mVersionDatas.add(data);
        }
    }

    /**
     * 保存各module的新版本号
     */
    public void save() {
        for (KeyedCount serverItem : mVersionDatas) {
            // Only two module names are acted on and all others are ignored; if a name appears
            // more than once, each entry commits in turn and the last one wins.
            if (MODULE_ACTIVITY_NOTICE.equals(serverItem.name)) {
                SharedPreferences.Editor sped = mSp.edit();
                sped.putInt(MODULE_ACTIVITY_NOTICE_ID, serverItem.count);
                sped.commit();
            } else if (MODULE_NEXTBUS.equals(serverItem.name)) {
                saveNextBusLastVersion(serverItem.count);
            }
        }
    }
    
    
    /**
     * 准备查询各个module详细数据的参数
     * @return QuerDetailConfigFrosmServerTask.QuerDetailConfigParams
     */
    public QuerDetailConfigFrosmServerTask.QuerDetailConfigParams prepareQuerDetailConfigParams() {
        QuerDetailConfigFrosmServerTask.QuerDetailConfigParams params = new QuerDetailConfigFrosmServerTask.QuerDetailConfigParams();
        // Example: last 5 and old 3 adds "ssgjConfig"; equal versions leave only the four default
        // modules.
        if (isNeedUpdateNextBus()) {
            params.putModule(MODULE_NEXTBUS,"");
        }
        return params;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        // Each entry becomes one "name,count" line; an empty list gives an empty string.
        for (KeyedCount serverItem : mVersionDatas) {
            result.append(serverItem.name).append(",").append(serverItem.count)
                    .append("\n");
        }
        return result.toString();
    }

    public int getActivityModuleVersion() {
        return mSp.getInt(MODULE_ACTIVITY_NOTICE_ID, 0);
    }

    public void saveNextBusLastVersion(int count) {
        SharedPreferences.Editor sped = mSp.edit();
        sped.putInt(SERVER_VERSION_NEXTBUS, count);
        sped.commit();
    }

    public void upgradeNextBusOld2Last() {
        SharedPreferences.Editor sped = mSp.edit();
        // Copying last into old makes isNeedUpdateNextBus false until save() stores a newer server
        // version.
        sped.putInt(CLIENT_VERSION_NEXTBUS, getNextBusLastVersion());
        sped.commit();
    }

    private int getNextBusLastVersion() {
        return mSp.getInt(SERVER_VERSION_NEXTBUS, 0);
    }

    private int getNextBusOldVersion() {
        return mSp.getInt(CLIENT_VERSION_NEXTBUS, 0);
    }

    public boolean isNeedUpdateNextBus() {
        // The comparison is strict, so two unset values (0 and 0) or a server version lower than
        // the client's mean no update.
        return getNextBusLastVersion() > getNextBusOldVersion();
    }
}
