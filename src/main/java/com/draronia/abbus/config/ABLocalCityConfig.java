/*
 * City lookups and offline-data size bookkeeping. The static lookups scan either the application's
 * ABCity list or the static two-dimensional tables citys, cityPinyinName and citySimpleName, which
 * must be assigned before the flattening methods or isLocateCityExist run. Offline data sizes come
 * from SharedPreferences when a saved value exists, otherwise from OfflineDataConfig, and are
 * parsed into a name-to-size map.
 */
package com.draronia.abbus.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.offlinedata.OfflineDataConfig;
import com.draronia.common.util.SafeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ABLocalCityConfig {

    public static String[] provinces;

    public static String[][] citys;

    public static String[][] cityPinyinName;

    public static String[][] citySimpleName;


    private static final String OFFLINE_DATA_SIZE = "offline_data_size";

    private Context mContext;

    public ABLocalCityConfig(Context context) {
        mContext = context;
    }

    /**
     * Returns the pinyin of the first ABCity whose name equals chineseName, or null for an empty
     * name or when no city matches.
     */
    public static String getCityPinyin(String chineseName) {
        if (!TextUtils.isEmpty(chineseName)) {
            for (ABCity city : AbbusApplication.getInstance().getCities()) {
                if (chineseName.equals(city.getName())) {
                    return city.getPinyin();
                }
            }
        }
        return null;
    }

    public static ABCity getAbCityByName(String chineseName){
        if (!TextUtils.isEmpty(chineseName)) {
            for (ABCity city : AbbusApplication.getInstance().getCities()) {
                if (chineseName.equals(city.getName())) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Flattens citys row by row into one array and keeps row order: rows {A, B} and {C} give [A,
     * B, C].
     */
    public Object[] getCityChineseName() {
        ArrayList<Object> list = new ArrayList<Object>();
        String[] temp;

        for (int index = 0; index < citys.length; index++) {
            temp = citys[index];
            for (String name : temp) {
                list.add(name);
            }
        }
        return list.toArray();
    }

    public Object[] getCityPinyinName() {
        ArrayList<Object> list = new ArrayList<Object>();
        String[] temp;

        for (int index = 0; index < cityPinyinName.length; index++) {
            temp = cityPinyinName[index];
            for (String name : temp) {
                list.add(name);
            }
        }
        return list.toArray();
    }

    public Object[] getCitySimpleName() {
        ArrayList<Object> list = new ArrayList<Object>();
        String[] temp;

        for (int index = 0; index < citySimpleName.length; index++) {
            temp = citySimpleName[index];
            for (String name : temp) {
                list.add(name);
            }
        }
        return list.toArray();
    }

    /**
     * Parses name:size pairs separated by semicolons, so "a:100;b:200" yields a=100 and b=200; a
     * repeated name keeps its last size, because put replaces the earlier entry.
     */
    public Map<String, Long> getOfflineDataSize() {
        Map<String, Long> offlineDataMap = new HashMap<String, Long>();

        // A saved value takes precedence; the OfflineDataConfig value is used only when nothing
        // has been saved.
        String fileSize = AbbusApplication.getInstance().getPreferences()
                .getString(OFFLINE_DATA_SIZE, null);
        if (TextUtils.isEmpty(fileSize)) {
            fileSize = new OfflineDataConfig(mContext).getFileSize();
        }
        String[] temps = fileSize.split(";");
        for (String str : temps) {
            String[] sizeVersion = str.split(":");
            long size = SafeParser.parseLong(sizeVersion[1]);
            offlineDataMap.put(sizeVersion[0], size);
        }
        return offlineDataMap;
    }

    public void saveOfflineDataSize(String serverFileSize) {
        // Input that is blank after trimming is not stored; otherwise the untrimmed string is
        // committed synchronously, so getOfflineDataSize reads it at once.
        if (!TextUtils.isEmpty(serverFileSize.trim())) {
            SharedPreferences.Editor editor = AbbusApplication.getInstance().getPreferences()
                    .edit();
            editor.putString(OFFLINE_DATA_SIZE, serverFileSize);
            editor.commit();
        }
    }

    public static boolean isLocateCityExist(String locateCity) {
        if (TextUtils.isEmpty(locateCity)) {
            return false;
        }
        for (int i = 0; i < citys.length; i++) {
            for (int j = 0; j < citys[i].length; j++) {
                // Accepts the name exactly as stored or the stored name followed by the suffix
                // character added here, so a located "X" plus that suffix matches a stored "X".
                if (locateCity.equals(citys[i][j])
                        || locateCity.equals(citys[i][j] + "市")) {
                    return true;
                }
            }
        }

        return false;
    }
}
