/*
 * Loads the offlinedata.properties asset once in the constructor and serves its filesize entry as
 * a string through getFileSize.
 */
package com.draronia.abbus.offlinedata;

import android.content.Context;

import com.draronia.common.util.AssetProperties;

public class OfflineDataConfig {
    private AssetProperties properties;

    public OfflineDataConfig(Context context) {
        properties = AssetProperties.load(context, "offlinedata.properties");
    }

    public String getFileSize(){
        return properties.getString("filesize");
    }
}
