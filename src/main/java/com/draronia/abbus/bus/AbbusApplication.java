/*
 * Process-wide Android Application. onCreate publishes the object through a static getInstance. It
 * then builds static city tables, starts the map and vendor SDKs, creates a set of managers,
 * starts background services and push, and exposes all of them through getters. Several steps
 * depend on earlier ones: the reminder DAO must exist before the reminder service check, and the
 * subway config before the subway city list. One VoiceInputHelper is kept per activity and created
 * on first request. Two mutable flags carry per-process state: initialized, and whether the
 * offline toast may still be shown.
 */
package com.draronia.abbus.bus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Vibrator;
import android.util.Log;

import com.vendor.sdk.SdkInitializer;
import com.draronia.abbus.bean.BusInfoRegistry;
import com.draronia.abbus.bean.VoiceInputHelper;
import com.draronia.abbus.communityreport.ReportCityChecker;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.config.ABProvince;
import com.draronia.abbus.config.ConfigProvider;
import com.draronia.abbus.config.SerializerTool;
import com.draronia.abbus.georeminder.ReminderDao;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.huanxin.HuanXinManager;
import com.draronia.abbus.offlinedata.OfflineDataDownloadService;
import com.draronia.abbus.offlinedata.SearchModePrefs;
import com.draronia.abbus.prefs.AppSettingsData;
import com.draronia.abbus.prefs.CacheManager;
import com.draronia.abbus.prefs.CityConfig;
import com.draronia.abbus.prefs.CityDataManager;
import com.draronia.abbus.prefs.DeviceInfo;
import com.draronia.abbus.prefs.SearchHistory;
import com.draronia.abbus.prefs.StationManager;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.push.PushManager;
import com.draronia.abbus.realdatabus.RealTimeChecker;
import com.draronia.abbus.subway.SubwayCityConfig;
import com.draronia.abbus.subway.SubwayCityData;
import com.draronia.abbus.ui.ChannelConfig;
import com.draronia.abbus.ui.EventLogger;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.data.StatisticsCollector;
import com.draronia.common.http.TrafficApi;
import com.draronia.common.util.ModuleVersionStore;
import com.draronia.georeminder.ReminderService;
import com.draronia.ose.OfflineEngineManager;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AbbusApplication extends Application {
    /**
     * Set at the start of onCreate and never cleared. getInstance returns null before the
     * application has been created.
     */
    private static AbbusApplication instance;
    private DatabaseHelper dbHelper;
    private CityDataManager cityDataManager;
    private TrafficApi httpRequester;
    private DeviceInfo routeDataManager;
    private HistoryStore busDataManager;
    private StationManager stationManager;
    private UserPreferences favoriteManager;
    private CacheManager cacheManager;
    private ChannelConfig configManager;
    private CityConfig weatherManager;
    private StatisticsCollector statisticsCollector;
    /**
     * Keyed by activity in a WeakHashMap, so an entry can be dropped once its activity key is
     * garbage-collected.
     */
    private WeakHashMap<Activity, VoiceInputHelper> activityHelpers;
    private SharedPreferences preferences;
    private ReminderDao reminderManager;
    private SearchHistory searchHistory;
    private ConfigProvider configProvider;

    private List<ABCity> cities;
    private ABLocalCityConfig localCityConfig;
    private List<SubwayCityData> subwayCities;
    private SubwayCityConfig subwayProvider;
    private SearchModePrefs offlineDataManager;
    private AppSettingsData appSettingsData;
    private ReportCityChecker communityReportManager;
    private RealTimeChecker realtimeBusManager;
    private ModuleVersionStore settingsStore;
    private boolean initialized;
    /**
     * Starts true in each new process. Callers switch it off through setShowOfflineToast.
     */
    private boolean showOfflineToast = true;

    @Override
    public void onCreate() {
        // Assigned first, so anything called later in this method can already reach the
        // application through getInstance.
        instance = this;

        // Fills the static ABLocalCityConfig arrays and the cities list before any manager is
        // built.
        loadCityData();
        initMap(this);
        SdkInitializer.initialize(this);
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        configManager = new ChannelConfig(this, 0);
        dbHelper = new DatabaseHelper(this);
        cityDataManager = new CityDataManager(this);
        routeDataManager = new DeviceInfo(this);
        busDataManager = new HistoryStore(this);
        stationManager = new StationManager();
        favoriteManager = new UserPreferences(this);
        cacheManager = new CacheManager();
        appSettingsData = new AppSettingsData();
        // The client's base is the server root from TrafficApi.server() with "/guide" appended.
        httpRequester = new TrafficApi(TrafficApi.server() + "/guide");
        weatherManager = new CityConfig();
        statisticsCollector = new StatisticsCollector();
        activityHelpers = new WeakHashMap<Activity, VoiceInputHelper>();
        BusInfoRegistry.getInstance().register(this);
        reminderManager = new ReminderDao(this);
        // Must follow the creation of reminderManager, because it queries that DAO.
        startReminderService();
        searchHistory = new SearchHistory();

        configProvider = new ConfigProvider(this);

        localCityConfig = new ABLocalCityConfig(this);

        startOfflineDownload();

        subwayProvider = new SubwayCityConfig(this);
        // subwayProvider is assigned on the line above. loadSubwayCities reads from it and would
        // fail if the order were swapped.
        subwayCities = loadSubwayCities();
        offlineDataManager = new SearchModePrefs();

        communityReportManager = new ReportCityChecker();
        realtimeBusManager = new RealTimeChecker();
        settingsStore = new ModuleVersionStore();

        initPush();
        HuanXinManager.getInstance().initSdk();

        Log.d("MainTag", "onCreate---" + this);
    }

    /**
     * Flattens the deserialized provinces into parallel static arrays: provinces[i] is a name, and
     * citys, cityPinyinName and citySimpleName [i][j] hold city j of province i. For example, two
     * provinces with 3 and 1 cities give provinces of length 2, citys[0] of length 3 and citys[1]
     * of length 1. The flat ABCity list is then rebuilt from these arrays through
     * ABLocalCityConfig.
     */
    private void loadCityData() {
        SerializerTool st = new SerializerTool();
        List<ABProvince> p = st.deSerializerAllCities(this);
        ABLocalCityConfig.provinces = new String[p.size()];
        ABLocalCityConfig.citys = new String[p.size()][];
        ABLocalCityConfig.cityPinyinName = new String[p.size()][];
        ABLocalCityConfig.citySimpleName = new String[p.size()][];
        for (int i = 0;i<p.size();i++) {
            ABProvince pr = p.get(i);
            ABLocalCityConfig.provinces[i] = new String(pr.name);
            int cBuffer = pr.cities.size();
            ABLocalCityConfig.citys[i] = new String[cBuffer];
            ABLocalCityConfig.cityPinyinName[i] = new String[cBuffer];
            ABLocalCityConfig.citySimpleName[i] = new String[cBuffer];
            for(int j = 0;j<cBuffer;j++){
                ABCity c = pr.cities.get(j);
                ABLocalCityConfig.citys[i][j]=new String(c.getName());
                ABLocalCityConfig.cityPinyinName[i][j]=new String(c.getPinyin());
                ABLocalCityConfig.citySimpleName[i][j]=new String(c.getSimplePinyin());
            }
        }
        setCities(loadCityList());
    }

    /**
     * Zips three arrays by index into ABCity objects. The pinyin and short-name arrays must be at
     * least as long as the Chinese-name array. With 300 Chinese names, for example, each of them
     * needs 300 entries.
     */
    private List<ABCity> loadCityList() {
        ABLocalCityConfig l = new ABLocalCityConfig(this);
        List<ABCity> list = new ArrayList<ABCity>();
        Object cityChineseName[] = l.getCityChineseName();
        Object pinyinName[] = l.getCityPinyinName();
        Object tempName[] = l.getCitySimpleName();
        for (int i = 0; i < cityChineseName.length; i++) {
            list.add(new ABCity((String) cityChineseName[i], (String) pinyinName[i], (String) tempName[i]));
        }
        return list;

    }

    private void initPush() {
        PushManager.getInstance().start();
    }

    /**
     * The context argument is ignored. The map SDK is always initialised with the application
     * context.
     */
    public void initMap(Context context){
        SDKInitializer.initialize(getApplicationContext());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Zips four parallel arrays by index into SubwayCityData, with 1 as the fixed third argument.
     * The length of names drives the loop, so the other arrays must be at least that long.
     */
    private List<SubwayCityData> loadSubwayCities() {
        List<SubwayCityData> cities = new ArrayList<SubwayCityData>();
        String names[] = subwayProvider.getCityNames();
        String pinyinNames[] = subwayProvider.getCityPinyins();
        String urls[] = subwayProvider.getCityImageUrls();
        int versions[] = subwayProvider.getCityIds();
        for (int i = 0; i < names.length; i++) {
            cities.add(new SubwayCityData(names[i], pinyinNames[i], 1,
                    urls[i], versions[i]));
        }
        return cities;
    }


    /**
     * Logs an event before starting the download service, every time the application is created.
     */
    private void startOfflineDownload() {
        EventLogger.logEvent(getClass().getSimpleName(),
                "startOfflineDataDownloadService");
        Intent intent = new Intent(this, OfflineDataDownloadService.class);
        startService(intent);
    }

    public static AbbusApplication getInstance() {
        return instance;
    }

    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public CityDataManager getCityDataManager() {
        return cityDataManager;
    }

    public TrafficApi getHttpRequester() {
        return httpRequester;
    }

    public DeviceInfo getRouteDataManager() {
        return routeDataManager;
    }

    public HistoryStore getBusDataManager() {
        return busDataManager;
    }

    public StationManager getStationManager() {
        return stationManager;
    }

    public UserPreferences getFavoriteManager() {
        return favoriteManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public ChannelConfig getConfigManager() {
        return configManager;
    }

    public CityConfig getWeatherManager() {
        return weatherManager;
    }

    /**
     * Creates the helper lazily on the first call for an activity. If the constructor throws, the
     * exception is swallowed and nothing is stored, so this returns null and the next call tries
     * again.
     */
    public VoiceInputHelper getActivityHelper(Activity activity) {
        if (activityHelpers.get(activity) == null) {
            try {
                VoiceInputHelper helper = new VoiceInputHelper(activity);
                activityHelpers.put(activity, helper);
            } catch (Exception e) {

            }
        }
        return activityHelpers.get(activity);
    }

    public ReminderDao getReminderManager() {
        return reminderManager;
    }


    /**
     * Starts ReminderService only when the active-reminder query returns at least one row. The
     * cursor is closed after the check. Any exception is swallowed, which leaves the service not
     * started.
     */
    private void startReminderService() {
        try {
            Cursor cursor = reminderManager.queryActive();
            if (cursor != null && cursor.getCount() > 0) {
                Intent intent = new Intent(this, ReminderService.class);
                startService(intent);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

        }
    }

    public Vibrator getVibrator() {
        // Looks up the system service on each call. Nothing is cached.
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public List<ABCity> getCities() {
        return cities;
    }

    public void setCities(List<ABCity> cities) {
        this.cities = cities;
    }

    public List<SubwayCityData> getSubwayCities() {
        return subwayCities;
    }

    public SearchModePrefs getOfflineDataManager() {
        return offlineDataManager;
    }

    public ABLocalCityConfig getLocalCityConfig() {
        return localCityConfig;
    }

    public OfflineEngineManager getOseInstance() {
        // Not stored in a field; each call delegates to the OfflineEngineManager singleton.
        return OfflineEngineManager.getInstance();
    }

    public ReportCityChecker getCommunityReportManager() {
        return communityReportManager;
    }

    public RealTimeChecker getRealtimeBusManager() {
        return realtimeBusManager;
    }

    public AppSettingsData getAppSettingsData() {
        return appSettingsData;
    }

    public ModuleVersionStore getSettingsStore() {
        return settingsStore;
    }

    /**
     * False until some caller sets it. Nothing in onCreate changes it.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** 离线模式的提示每次启动只显示一次 */
    public boolean shouldShowOfflineToast() {
        return showOfflineToast;
    }

    public void setShowOfflineToast(boolean showOfflineToast) {
        this.showOfflineToast = showOfflineToast;
    }
}
