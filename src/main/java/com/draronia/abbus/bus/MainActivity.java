/*
 * Hosts the main tab screen: five tab activities live in a TabHost and are switched by a
 * RadioGroup, with two maps between radio-button ids and tab tags. The current city is read from
 * the intent, or from the saved last city, in onCreate and again in onNewIntent. That city is
 * shown in the header and decides whether the where-bus tab is visible. The activity also runs
 * startup uploads once per process, registers two broadcast receivers that onDestroy unregisters,
 * routes push messages, and refreshes the self tab's badge icon in onResume.
 */
package com.draronia.abbus.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseTabActivity;
import com.draronia.abbus.callback.ActivityObserver;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.journeyreport.JourneyReportTask;
import com.draronia.abbus.line.LineSearchTab;
import com.draronia.abbus.offlinedata.OfflineDataManager;
import com.draronia.abbus.personalcenter.AccountLoginHelper;
import com.draronia.abbus.push.PushDispatcher;
import com.draronia.abbus.push.PushManager;
import com.draronia.abbus.push.PushMessage;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.self.SelfActivity;
import com.draronia.abbus.station.StationSearchTab;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.transfer.TransferTab;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.UserConfig;
import com.draronia.abbus.types.VersionData;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UploadCrashLogTask;
import com.draronia.abbus.wherebus.WhereBusTab;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.AppLog;

import java.util.HashMap;

public class MainActivity extends BaseTabActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onCreate to the most recently created instance and never cleared here.
     */
    protected static MainActivity instance;
    /**
     * Static, so it outlives this activity; onStart clears it once its startup block completes
     * without an exception.
     */
    public static boolean firstLaunch = true;
    /**
     * Static flag read by updateSelfTabIcon; this class never sets it.
     */
    public static boolean hasUpdate = false;
    private String currentCity;
    VersionData versionData;

    private RadioGroup tabGroup;
    private RelativeLayout firstInstallPromptView;
    /**
     * Comes from the intent; onResume shows the no-coordinate dialog at most once and then clears
     * the flag.
     */
    private boolean showNoCoorCityDialog;
    /**
     * The last attached tab that implements ActivityObserver; it is detached on the next tab
     * switch.
     */
    private ActivityObserver currentTab;
    private Activity currentActivity;

    private Handler delayHandler = new MainHandler(this);

    private BroadcastReceiver historyReceiver = new CityChangeReceiver(this);

    private BroadcastReceiver feedbackReceiver = new RefreshReceiver(this);

    Handler messageHandler = new VersionCheckHandler(this);

    TaskCallback<UserConfig> dataCallback = new AdLoadListener(MainActivity.this);

    /**
     * tagById maps a radio-button id to the TabHost tag, which is the class's canonical name.
     * idByTag goes the other way but is keyed by Class.getName, and selectTab looks tags up by
     * that name.
     */
    private HashMap<Integer/* viewid */, String/* tag */> tagById = new HashMap<Integer, String>();
    private HashMap<String/* tag */, Integer/* viewid */> idByTag = new HashMap<String, Integer>();
    /**
     * Tab checked at startup: the transfer tab unless the intent's checkedId overrides it.
     */
    private int selectedTabId = R.id.tab_transfer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // 初始化分享的sdk
        ShareSDK.initSDK(this);
        AbbusApplication.getInstance().getFavoriteManager().setExited(false);

        // A message with what = 2 reaches MainHandler after 300 ms; that handler decides what it
        // does.
        Message msg = new Message();
        msg.what = 2;
        delayHandler.sendMessageDelayed(msg, 300);

        // Must run before showCurrentCity and updateWhereBusTab, because both use currentCity.
        readCityFromIntent();
        showCurrentCity(currentCity);
        findViewById(R.id.change_city_panel).setOnClickListener(this);

        // findView
        firstInstallPromptView = (RelativeLayout) findViewById(R.id.firstInstallOfflineDataPromptView);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab);

        tabGroup.setOnCheckedChangeListener(this);

        // Tabs are added before tabGroup.check so that onCheckedChanged finds a tag for the
        // checked id.
        addTab2(R.id.tab_transfer, TransferTab.class);
        addTab2(R.id.tab_wherebus, WhereBusTab.class);
        addTab2(R.id.tab_line, LineSearchTab.class);
        addTab2(R.id.tab_station, StationSearchTab.class);
        addTab2(R.id.tab_self, SelfActivity.class);

        updateWhereBusTab(currentCity);

        // The listener is already set, so checking the button runs onCheckedChanged, which shows
        // the matching tab.
        tabGroup.check(selectedTabId);
        com.umeng.a.a_2.a(false);
        com.umeng.a.a_2.a(30 * 1000L);
        // Both receivers are registered here and unregistered in onDestroy.
        registerReceiver(historyReceiver, new IntentFilter(
                "com.draronia.abbus.repace.history.cursor"));
        registerReceiver(feedbackReceiver, new IntentFilter(
                "ACTION_REFRESH_FEEDBACK_MESSGE"));
        checkJourneyReport();

        showPendingPush();
        // Passing the saved state lets handlePushIntent skip the push when the activity is
        // recreated.
        handlePushIntent(savedInstanceState);
    }

    public void selectTab(String tag) {
        // The tag must be a Class.getName value registered by addTab2; an unknown tag makes get
        // return null, and unboxing it throws.
        selectedTabId = idByTag.get(tag);
        tabGroup.check(selectedTabId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        TraceLogger.debug("MainActivity onNewIntent"
                + getCurrentActivity().getClass().getSimpleName());
        // setIntent comes first so that readCityFromIntent below reads the new intent, not the one
        // that started the activity.
        setIntent(intent);

        readCityFromIntent();
        showCurrentCity(currentCity);

        TabNavigator navigator = new TabNavigator();
        navigator.dispatchIntent(intent);

        // A swap-travel request is honoured only while the transfer tab is current. The two
        // station names and their coordinate strings become POIs, and the transfer tab searches
        // again.
        boolean isExchageTravel = intent.getStringExtra("exchange_travel") != null
                && intent.getStringExtra("exchange_travel").equals(
                        "exchange_travel");
        if (isExchageTravel && getCurrentActivity() instanceof TransferTab) {
            TransferTab transferTab = (TransferTab) getCurrentActivity();
            String startStation = intent.getStringExtra("name_of_start_station");
            String endStation = intent.getStringExtra("name_of_end_station");
            String startLocation = intent.getStringExtra("xy_of start_station");
            String endLocation = intent.getStringExtra("xy_of_end_startion");

            POI start = new POI(startStation, startLocation, 0);
            POI end = new POI(endStation, endLocation, 0);

            transferTab.reSearch(start, end);
        }

    }

    final void updateWhereBusTab(String currentCityName) {
        if (supportsWhereBus(currentCityName)) {
            findViewById(R.id.tab_wherebus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tab_wherebus).setVisibility(View.GONE);
        }
    }

    public boolean supportsWhereBus(String currentCityName) {
        // A new NextBusCache is created for every check.
        return new NextBusCache().hasCity(currentCityName);
    }

    private void handlePushIntent(Bundle savedInstanceState) {
        // 只在没有保存状态时处理推送消息
        boolean fromRoration = (savedInstanceState != null) ? true : false;
        if (!fromRoration) {
            PushMessage pmsg = (PushMessage) getIntent().getParcelableExtra(
                    "EXTRA_PUSH_MESSAGE");
            if (pmsg != null) {
                PushDispatcher.getInstance().routeMessage(pmsg);
            }
        }
    }

    private void checkJourneyReport() {
        // The task's result is delivered to dataCallback.
        new JourneyReportTask(dataCallback).execute();
    }

    // 判断是否有待发送的registrationId，如果有则在延迟3秒后发送
    private void showPendingPush() {
        String registrationIdPendingSubmit = PushManager.getInstance()
                .getRegistrationId();
        if (!TextUtils.isEmpty(registrationIdPendingSubmit)) {
            // The delayed submit runs on delayHandler, the same handler that gets the startup
            // message.
            delayHandler.postDelayed(new PushRunnable(this,
                    registrationIdPendingSubmit), 3000);
        }
    }

    /**
     * Uses the badge drawable when any of five conditions holds: offline data is in the database,
     * a new activity module exists, hasUpdate is set, at least one reminder is active, or an FAQ
     * is unread.
     */
    final void updateSelfTabIcon() {

        AbbusApplication.getInstance()
                .getFavoriteManager().getLastCity();
        boolean hasOfflineData = OfflineDataManager.getInstance(this)
                .hasOfflineDataInDb(null);

        RadioButton selfTab = (RadioButton) findViewById(R.id.tab_self);

        boolean showSetRemindUpdate = AbbusApplication.getInstance()
                .getSettingsStore().hasNewActivityModule();

        boolean showReminder = AbbusApplication.getInstance()
                .getSettingsStore().hasUnreadFaq();
        int count = this.getCityCount();

        if (hasOfflineData || showSetRemindUpdate || hasUpdate
                || count > 0 || showReminder) {
            selfTab.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.bg_maintab_self_update, 0, 0);
        } else {
            selfTab.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.bg_maintab_self, 0, 0);
        }
    }

    /**
     * Returns the row count of the active-reminder query and closes the cursor before returning.
     */
    public int getCityCount() {

        Cursor cursor = AbbusApplication.getInstance()
                .getReminderManager().queryActive();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private boolean shouldShowSwitchPrompt() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
    }

    private boolean hasCoordinates() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    private void showSwitchCityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt)
                .setMessage(R.string.switch_city_no_coor_prompt_msg)
                .setPositiveButton(R.string.know, null);
        builder.create().show();
    }

    @Override
    public void onStart() {
        try {
            // Because firstLaunch is static, this block runs once per process. An exception skips
            // the rest of the block and leaves the flag set, so the block runs again on the next
            // onStart.
            if (firstLaunch) {
                TraceLogger.trimTraceFile();
                uploadRecords();

                // The crash log is uploaded only when the favourite manager holds crash info.
                if (AbbusApplication.getInstance().getFavoriteManager()
                        .getCrashInfo() != null) {
                    UploadCrashLogTask uploader = new UploadCrashLogTask(
                            AbbusApplication
                                    .getInstance().getHttpRequester());
                    uploader.execute();
                }
                firstLaunch = false;
            }
        } catch (Exception e) {
            AppLog.verbose("MainActivity",
                    "upload recordList have a exception");
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSelfTabIcon();
        // The dialog shows only when online search mode is on, the city has no coordinates, and
        // the intent asked for it. The flag is then cleared so later resumes do not show it again.
        if (shouldShowSwitchPrompt() && !hasCoordinates() && showNoCoorCityDialog) {
            showSwitchCityDialog();
        }
        showNoCoorCityDialog = false;
        Log.d("temp8", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("temp8", "onPause");
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(historyReceiver);
        unregisterReceiver(feedbackReceiver);

        // 结束分享sdk
        ShareSDK.stopSDK(this);
        super.onDestroy();
        Log.d("temp8", "onDetory");
    }

    @Override
    public void onClick(View v) {
        // Each tap on the city panel is logged before the picker opens.
        new StatsLogger.LogTask(getClass().getSimpleName(), 3414,
                "switch_city", StatisticsStore.DEFAULT_TABLE).start();
        // From the where-bus tab the next-bus city picker opens, otherwise the general city
        // picker. Both get the checked tab id under "checkedId", the key readCityFromIntent uses
        // to choose the tab.
        if (currentActivity instanceof WhereBusTab) {
            Intent i = new Intent();
            i.putExtra("checkedId", tabGroup.getCheckedRadioButtonId());
            i.setClass(this, SwitchNextBusCityActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.putExtra("checkedId", tabGroup.getCheckedRadioButtonId());
            i.setClass(this, SwitchCityActivity.class);
            startActivity(i);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Any exception is swallowed, so a missing home item does not stop menu preparation.
            menu.findItem(R.id.home).setVisible(false);
        } catch (Exception e) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids without a tag are ignored. The previous observer is detached before the switch, and
        // the new tab activity is attached only if it implements ActivityObserver; currentTab
        // changes only for such tabs.
        String tag = tagById.get(checkedId);
        if (tag != null) {
            if (currentTab != null) {
                currentTab.onActivityDetached(this);
            }
            getTabHost().setCurrentTabByTag(tag);
            currentActivity = getLocalActivityManager().getActivity(tag);
            if (currentActivity instanceof ActivityObserver) {
                ((ActivityObserver) currentActivity).onActivityAttached(this);
                if (currentActivity instanceof SelfActivity) {
                    Analytics.logEvent(this,
                            "EVENT_ID_MAIN_RADIOBUTTON_SELF");
                }
                currentTab = (ActivityObserver) currentActivity;
            }

        }

    }

    final void openPersonalCenter() {
        AccountLoginHelper accLoginHelper = new AccountLoginHelper(
                MainActivity.this);
        accLoginHelper.autoLogin();
    }

    private void addTab2(int tabId, Class<?> targetActivityClass) {
        // The canonical name is both the TabHost tag and the indicator text.
        String tag = targetActivityClass.getCanonicalName();
        TabHost.TabSpec tabSpec = getTabHost().newTabSpec(tag);
        tabSpec.setIndicator(tag);

        tabSpec.setContent(new Intent(this, targetActivityClass));
        getTabHost().addTab(tabSpec);
        tagById.put(tabId, tag);
        idByTag.put(targetActivityClass.getName(), tabId);
    }

    private void uploadRecords() {
        boolean needUpload = AbbusApplication.getInstance()
                .getConfigManager().isUploadNeeded();
        if (needUpload) {
            // CityLoadThread starts only when the config manager reports that an upload is needed.
            new CityLoadThread(this).start();
        }
    }

    final void showCurrentCity(String cityName) {
        logDebug("当前城市：" + cityName);
        ((TextView) findViewById(R.id.change_city)).setText(cityName);
    }

    private void logDebug(String msg) {
        Log.d("MainActivity", msg);
    }

    private void readCityFromIntent() {
        // With extras, a "city" value becomes both the current city and the saved last city.
        // Without that value, the saved city is used and an empty one throws. Without extras, the
        // saved city is used even if it is empty.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            currentCity = data.getString("city");
            Log.d("temp10", "getData.mCity1 = " + currentCity);
            if (currentCity != null) {
                AbbusApplication.getInstance()
                        .getFavoriteManager().setLastCity(currentCity);
            } else {
                currentCity = AbbusApplication.getInstance()
                        .getFavoriteManager().getLastCity();
                if (TextUtils.isEmpty(currentCity)) {
                    throw new RuntimeException("致命错误:当前城市为空");
                }
            }

        } else {
            currentCity = AbbusApplication.getInstance()
                    .getFavoriteManager().getLastCity();
            Log.d("temp10", "getData.mCity2 = " + currentCity);
        }

        if (data != null) {
            // 0 means no tab was requested, so selectedTabId keeps its current value.
            if (data.getInt("checkedId") != 0) {
                selectedTabId = data.getInt("checkedId");
            }
            showNoCoorCityDialog = data.getBoolean(
                    "EXTRA_NEED_SHOW_SWTICH_NO_COOR_CITY_DIALOG", false);
        }
    }

    public void showFirstInstallPrompt() {
        this.firstInstallPromptView.setVisibility(View.VISIBLE);
        // Clicks on the shown prompt go to MainClickListener.
        this.firstInstallPromptView.setOnClickListener(new MainClickListener(
                MainActivity.this));
    }

    public void hideFirstInstallPrompt() {
        // Hiding the prompt also sets the need-prompt-download flag to true.
        this.firstInstallPromptView.setVisibility(View.GONE);
        AbbusApplication.getInstance()
                .getFavoriteManager().setNeedPromptDownload(true);
    }

    public boolean isCityAvailable() {
        // Returns the favourite manager's need-prompt-download flag.
        return AbbusApplication.getInstance()
                .getFavoriteManager().isNeedPromptDownload();
    }
}
