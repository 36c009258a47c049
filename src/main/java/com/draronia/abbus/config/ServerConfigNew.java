/*
 * Holds the detail module data parsed from the server: subway cities, share templates, FAQ info,
 * next-bus records and an ad tag. save() persists them through the private Saver class in a fixed
 * order. The subway list goes to SubwayCityStore, share templates and FAQ and ad values go to app
 * preferences, and next-bus records go to NextBusCache. A refresh broadcast is sent once the FAQ
 * values are written. The share getters read templates back from preferences, fall back to
 * built-in text, and replace "$1". getBaiduAdTag returns the stored value, not the field, so a new
 * tag shows up there only after save().
 */
package com.draronia.abbus.config;

import android.content.Intent;
import android.content.SharedPreferences;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.subway.SubwayCityData;
import com.draronia.abbus.subway.SubwayCityStore;
import com.draronia.abbus.types.BusRecord;
import com.draronia.abbus.types.NameValue;
import com.draronia.abbus.types.PreferenceHolder;
import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务器优化返回的模块数据，包含了地铁列表和地铁的版本信息
 */
public class ServerConfigNew implements ResultType {
    //地铁相关
    private List<SubwayCityData> mSubwayCityList = new ArrayList<SubwayCityData>();
    //snsshare模块的数据
    private List<NameValue> mSnsShareModules = new ArrayList<NameValue>();
    /**
     * Starts as an empty holder so saveFAQInfo has one to read even when the response has no
     * FAQConfig; the parser replaces it when that element appears.
     */
    private PreferenceHolder mFAQModule = new PreferenceHolder();
    /**
     * The parser fills this list directly through the getter's returned reference.
     */
    private List<BusRecord> mNextBusItemListServer = new ArrayList<BusRecord>();
    /**
     * Only saveBaiduAd reads this field; it is 0 unless the parser set it.
     */
    private int mBaiAdTag;
    public List<SubwayCityData> getSubwayCityList() {
        return mSubwayCityList;
    }

    public void putSubwayCityData(SubwayCityData data) {
        mSubwayCityList.add(data);
    }

    public void putSnsShareModule(NameValue data) {
        mSnsShareModules.add(data);
    }

    public List<NameValue> getSnsShareModule() {
        return mSnsShareModules;
    }
    
    /**
     * Each share getter makes a new Saver, but all of them share Saver's static preferences and
     * key map.
     */
    public String getShareLineDataModule(String lineDetailContent) {
        Saver saver = new Saver();
        return saver.getShareLineDataModule(lineDetailContent);
    }
    
    public String getShareStationDataModule(String busStationName) {
        Saver saver = new Saver();
        return saver.getShareStationDataModule(busStationName);
    }
    
    public String getSharetoFriendInfo() {
        Saver saver = new Saver();
        return saver.getSharetoFriendInfo();
    }
    
    public String getGreenTripShareInfo(String kmValue) {
        Saver saver = new Saver();
        return saver.getGreenTripShareInfo(kmValue);
    }

    public PreferenceHolder getmFAQModule() {
        return mFAQModule;
    }

    public void setmFAQModule(PreferenceHolder mFAQModule) {
        this.mFAQModule = mFAQModule;
    }

    public List<BusRecord> getNextbusLinesServerConfig() {
        return mNextBusItemListServer;
    }

    public void setBaiduAdTag(int baiduAdTag) {
        mBaiAdTag = baiduAdTag;
    }

    /**
     * Reads "baiduad" from preferences (default 0), so setBaiduAdTag(1) followed by this call
     * returns the old stored value until save() runs.
     */
    public int getBaiduAdTag() {
        Saver saver = new Saver();
        return saver.getBaiduAdTag();
    }

    public void save() {
        Saver saver = new Saver();
        saver.save(this);
    }

    private static class Saver {

        /**
         * Static, so preferences are fetched once when Saver is first used, and the application
         * instance must already exist by then.
         */
        private static SharedPreferences mPrefs = AbbusApplication
                .getInstance().getPreferences();
        
        private static final String SHAREINFO_LINE_DETAIL = "lineDetail";
        private static final String SHAREINFO_STATION_DETAIL = "stationDetail";
        private static final String SHAREINFO_SENDFRIEND = "sendToFriend";
        private static final String SHAREINFO_JOURNEY_REPORT = "travelShare";
        
        /**
         * Each server key is the same string as its local key, so the map sends each of the four
         * known keys to itself; any other key maps to null.
         */
        public static final String SHAREINFO_LINE_DETAIL_SERVER = "lineDetail";
        public static final String SHAREINFO_STATION_DETAIL_SERVER = "stationDetail";
        public static final String SHAREINFO_SENDFRIEND_SERVER = "sendToFriend";
        public static final String SHAREINFO_JOURNEY_REPORT_SERVER = "travelShare";
        private static HashMap<String, String> mHashMap = new HashMap<String, String>();
        
        static {
            mHashMap.put(SHAREINFO_SENDFRIEND_SERVER, SHAREINFO_SENDFRIEND);
            mHashMap.put(SHAREINFO_JOURNEY_REPORT_SERVER, SHAREINFO_JOURNEY_REPORT);
            mHashMap.put(SHAREINFO_LINE_DETAIL_SERVER, SHAREINFO_LINE_DETAIL);
            mHashMap.put(SHAREINFO_STATION_DETAIL_SERVER, SHAREINFO_STATION_DETAIL);
        }
        
        public void save(ServerConfigNew data) {
            // Steps run in this order. saveSubWays and saveBaiduAd read data without a null check,
            // so a null data would fail at the first step.
            saveSubWays(data);
            saveShareInfo(data);
            saveFAQInfo(data);
            saveNextBusServerVersion(data);
            saveBaiduAd(data);

        }
        
        private void saveNextBusServerVersion(ServerConfigNew data) {
            //接受到服务器新的实时公交版本号
            if (data != null) {
                NextBusCache nextBusCache = new NextBusCache();
                // The whole parsed list is handed over, even when the response had no ssgjConfig
                // and the list is empty.
                nextBusCache.saveCities(data.getNextbusLinesServerConfig());
            }
        }

        private void saveFAQInfo(ServerConfigNew data) {
            if (data != null) {
                PreferenceHolder faqInfo = data.getmFAQModule();
                SharedPreferences.Editor sped = mPrefs.edit();
                // Both values are committed before the broadcast, so a receiver that reacts to
                // ACTION_REFRESH_FEEDBACK_MESSGE reads the new count and id.
                sped.putInt("FAQ_COUNT", faqInfo.getLevel());
                sped.putString("FAQ_ID", faqInfo.getText());
                sped.commit();
                Intent intent = new Intent();  
                intent.setAction("ACTION_REFRESH_FEEDBACK_MESSGE");
                AbbusApplication.getInstance()
                        .getApplicationContext()
                        .sendBroadcast(intent);  
            }
        }

        private void saveBaiduAd(ServerConfigNew data) {
            SharedPreferences.Editor sped = mPrefs.edit();
            // Writes the field directly instead of calling getBaiduAdTag, which would return the
            // previously stored value.
            sped.putInt("baiduad", data.mBaiAdTag);
            sped.commit();
        }

        private int getBaiduAdTag() {
            return mPrefs.getInt("baiduad", 0);
        }
        
        private void saveSubWays(ServerConfigNew data) {
            SubwayCityStore store = new SubwayCityStore();
            store.updateCityList(data);
        }
        
        private void saveShareInfo(ServerConfigNew data) {
            if (data != null) {
                List<NameValue> shareInfos = data.getSnsShareModule();
                for (NameValue shareInfo : shareInfos) {
                    SharedPreferences.Editor sped = mPrefs.edit();
                    // A shareType outside the four known keys gives a null key from the map. Each
                    // entry commits on its own, so a later duplicate overwrites an earlier one.
                    String key = getShareTypeMap(shareInfo.getKey());
                    sped.putString(key, shareInfo.getValue());
                    sped.commit();
                }
            }
        }
        
        public String getShareTypeMap(String serverKey) {
            return mHashMap.get(serverKey);
        }
        

        public String getShareLineDataModule(String lineDetailContent) {
            // Every "$1" in the stored or default template is replaced; for example, template
            // "A$1B" with "12" gives "A12B".
            String content = mPrefs.getString(getShareTypeMap(SHAREINFO_LINE_DETAIL_SERVER), "推荐乘坐线路：$1.详情点击http://gj.transit.example/【畅途出行，乐享其乘】");
            content = content.replace("$1", lineDetailContent);
            return content;
        }
        
        public String getShareStationDataModule(String busStationName) {
            String content = mPrefs.getString(getShareTypeMap(SHAREINFO_STATION_DETAIL_SERVER), "推荐公交站点：$1，详情点击http://gj.transit.example/【畅途出行，乐享其乘】");
            content = content.replace("$1", busStationName);
            return content;
        }
        
        public String getSharetoFriendInfo() {
            // This template takes no argument, so no "$1" substitution is made.
            String content = mPrefs.getString(getShareTypeMap(SHAREINFO_SENDFRIEND_SERVER), "我正在用畅途出行查公交线路，还有车辆实时报站，出门方便极了！界面简洁，查询准确省流量，还能赚积分，你也来体验一下吧！http://d.transit.example");
            return content;
        }
        
        public String getGreenTripShareInfo(String KM) {
            String content = mPrefs.getString(getShareTypeMap(SHAREINFO_JOURNEY_REPORT_SERVER), "畅途出行-绿色在行动!我刚刚乘坐公交出行减碳$1克！大家一起来PK吧！http://d.transit.example");
            content = content.replace("$1", KM);
            return content;
        }
        
    }
}
