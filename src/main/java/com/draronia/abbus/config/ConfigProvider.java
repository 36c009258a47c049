/*
 * Reads app settings from the abbus.properties asset once, at construction, and exposes single
 * keys through getters; getActivityArearUrl instead builds a query URL from fixed parameters plus
 * the favorite manager's first source.
 */
package com.draronia.abbus.config;

import android.content.Context;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.util.AssetProperties;

public class ConfigProvider {
    private static final String CONFIG_FILE_NAME = "abbus.properties";
    private AssetProperties mConfig;

    public ConfigProvider(Context context) {
        mConfig = AssetProperties.load(context, CONFIG_FILE_NAME);
    }
    
    public String getDiscountOpenCity() {
        return mConfig.getString("discount.opencity");
    }
    
    public String getOfflineCitySize(){
        return mConfig.getString("offlinedownload.citysize");
    }
    
    public String getRealDataCities() {
        return mConfig.getString("realdata.city");
    }
    
    public String getActivityArearUrl() {
        StringBuffer url = new StringBuffer();
        url.append("http://gj.bus.example/platform/huodong.d?");
        // Only the source parameter varies between calls: with a first source of s1, the string
        // ends in &source=s1.
        url.append("product=2")
                .append("&platform=android")
                .append("&version=" + 48)
                .append("&source="
                        + AbbusApplication.getInstance().getFavoriteManager()
                                .getFirstSource());
        return url.toString();
    }
}
