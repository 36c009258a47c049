/*
 * Runs the real-time bus screen: a list of followed lines whose arrival data is refreshed on a
 * timer, and a search overlay over the city's lines with real-time data. onCreate finds the views
 * and loads cached data. onResume reloads the followed lines, checks the subway map and real-time
 * line downloads, and starts refreshing. Refreshing posts refreshRunnable on the main Handler and
 * re-arms a Timer every 9 seconds. refreshRealTimeData sends all followed lines in one
 * RealTimeDataTask, and RealTimeCallback writes the results back into focusLines. Edit mode, the
 * search overlay, pause and detach stop refreshing, and refreshPending makes the next successful
 * result update the list without visible feedback.
 */
package com.draronia.abbus.wherebus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.callback.ActivityObserver;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.journeyreport.RealTimeDataTask;
import com.draronia.abbus.line.LineDetailActivity;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineSearchQueryTask;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.realdatabus.NextBusLoader;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.subway.SubwayCityData;
import com.draronia.abbus.subway.SubwayCityStore;
import com.draronia.abbus.transfer.SearchModeSwitchListener;
import com.draronia.abbus.types.FocusLine;
import com.draronia.abbus.types.StopList;
import com.draronia.abbus.ui.AnimationHelper;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.MyCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WhereBusTab extends BaseActivity implements ActivityObserver {
    Activity activity = this;
    /** 焦点线路数据以及相应的Adapter */
    ArrayList<FocusLine> focusLines = new ArrayList<FocusLine>();
    private FocusLineAdapter focusAdapter;
    /** 全部线路数据以及相应的Adapter */
    LineListAdapter lineAdapter;
    private HistoryStore lineDb;
    /**
     * Number of rows read from the real-time lines table by the last loadLinesFromDb call; the
     * rest of displayLines comes only from realDataLines.
     */
    private int lineCount;
    private LineSearchQueryTask loadTask;
    boolean resumed = false;
    /**
     * Lines the NextBusCache holds for the city when initData runs; hasRealData and the search
     * header count both depend on this list.
     */
    public List<LineListAdapter.LineItem> realDataLines = new ArrayList<LineListAdapter.LineItem>();
    /**
     * Search list contents, rebuilt in place by loadLinesFromDb; the line adapter is given this
     * same list instance.
     */
    public List<LineListAdapter.LineItem> displayLines = new ArrayList<LineListAdapter.LineItem>();

    /** 页面控件 */
    private ListView focusListView;
    private ListView lineListView;
    private TextView editMyFocusView;
    private EditText busLineEdit;//底部搜索框
    EditText busLineEditAbove;//顶部搜索框
    private ImageButton spinnerBtn;//底部搜索框右侧 搜索按钮
    private ImageButton spinnerBtn1;//顶部搜索框右侧 取消按钮
    private LinearLayout selectLineLayout;
    Dialog realDataDialog;
    NextBusCache realDataManager;

    private ImageView subwayIcon;
    LinearLayout headerTipLayout;//顶部提示文字 ListView headerView
    /**
     * Set by checkSubwayVersion; true only when a newer map version exists and the map file is
     * already on disk.
     */
    boolean needsSubwayUpdate;
    int cityVersion;

    /** 页面控件 Action Bar 用 */
    private LinearLayout actionBarLeftButtons;
    private LinearLayout actionBarRightButtons;
    private MyCheckBox searchModeSwitch;

    private TextView headerText;

    /**
     * Resolved once when the class loads, because it is a static final field.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String draroniaDirPath = externalStoragePath + "/draronia";
    SubwayCityData subwayCity;
    String currentCity;
    String cityPinYin;//城市拼音

    private SharedPreferences prefs;
    /** 页面状态 */
    private boolean editMode;
    private boolean firstDownloadDone;

    /**
     * Results of checkSubwayVersion: no subway data for the city, subway data present, or subway
     * data whose version is newer than the stored one.
     */
    final static int SEARCH_STATE_NONE = 1;
    final static int SEARCH_STATE_HASSUBWAY = 2;
    final static int SEARCH_STATE_UPDATESUBWAY = 3;

    /** 广播接收 */
    private BroadcastReceiver historyReceiver = new CityChangeReceiver(this);
    private BroadcastReceiver searchModeReceiver = new RefreshReceiver(this);

    /** 实时公交刷新 */
    private boolean refreshPending;
    private Timer refreshTimer;//定时任务
    Handler handler = new Handler();
    Runnable refreshRunnable = new TabRefreshRunnable(this);
    PopupWindow refreshPopup;//更新于 pop对象
    ImageView refreshIcon;
    private RealTimeDataTask journeyTask;

    /**
     * A cancelled java.util.Timer cannot take new tasks, so a new Timer is made on each call. The
     * task first runs after 9000 ms and then every 9000 ms.
     */
    private void restartRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();//启动刷新定时器
        TimerTask task = new DelayedPostTask(this);
        refreshTimer.schedule(task, 9000, 9000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.draronia.abbus.bus.R.layout.activity_wherebus);
        // initViews must run before initData, which uses focusListView, lineListView and the other
        // views found there.
        initViews();
        initData();
        //注册广播接收器
        registerReceiver(historyReceiver, new IntentFilter("com.draronia.abbus.repace.history.cursor"));
        registerReceiver(searchModeReceiver, new IntentFilter("ACTION_REFRESH_SEARCH_MODE"));
    }

    boolean hasRealDataForCity(String city) {
        // Builds a new cache object on each call; nothing is kept on the tab.
        NextBusCache rt = new NextBusCache();
        return rt.hasCity(city);
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // The action bar views belong to the host activity and are looked up only here. Until this
        // runs they stay null, which updateSubwayIcon checks for.
        if (activity != null) {
            Analytics.logEvent(this, "where_bus_tab");
            actionBarLeftButtons = (LinearLayout) activity.findViewById(com.draronia.abbus.bus.R.id.actionbar_left_buttons);
            actionBarRightButtons = (LinearLayout) activity.findViewById(com.draronia.abbus.bus.R.id.actionbar_right_buttons);
            subwayIcon = (ImageView) activity.findViewById(com.draronia.abbus.bus.R.id.subwayIv);
            bindActionBarClick(actionBarLeftButtons);
            bindSearchSwitch(actionBarRightButtons);
            actionBarRightButtons.setVisibility(View.VISIBLE);
            updateSubwayIcon(getCityName());
        }
    }

    @Override
    public void onActivityDetached(Activity activity) {
        if (activity != null) {
            // Hides the action bar groups this tab uses and stops refreshing while the tab is not
            // attached.
            actionBarLeftButtons.setVisibility(View.GONE);
            actionBarRightButtons.setVisibility(View.GONE);
        }
        stopRefreshing();
    }

    @Override
    protected void onPause() {
        resumed = false;
        stopRefreshing();
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        // Must run first: it replaces focusLines and rebuilds both adapters, which the later steps
        // use.
        refreshFocusList();
        currentCity = getCityName();
        cityPinYin = new SubwayCityStore().getPinyin(currentCity);
        // Read with a default of 0. If the city has subway data, updateSubwayIcon rereads
        // cityPinYin and cityVersion with a default of 1.
        cityVersion = prefs.getInt(cityPinYin, 0);

        updateSubwayIcon(currentCity);//进来先更新地铁图标
        checkOfflineToast();//离线提示
        // Read before checkDownload, which shows the download-success toast once and then stores
        // this flag.
        firstDownloadDone = prefs.getBoolean("isFirstDownLoadData", false);
        checkDownload();
        clearInputs();//输入框清空
        hideSearchBox();//隐藏搜索框
        // refreshFocusList and hideSearchBox may already have called startRefreshing. Each call
        // drops the pending runnable and replaces the timer, so only one of each stays active.
        startRefreshing();//更新
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissed so the popup window does not outlive the activity.
        if (refreshPopup != null && refreshPopup.isShowing()) {
            refreshPopup.dismiss();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        stopRefreshing();
        refreshTimer.cancel();
        unregisterReceiver(historyReceiver);
        unregisterReceiver(searchModeReceiver);
        super.onDestroy();
    }

    private void initViews() {
        findViews();
        bindListeners();
    }

    private void findViews() {//页面初始化  finViewById
        busLineEdit = (EditText) findViewById(com.draronia.abbus.bus.R.id.busLineEdit);
        busLineEditAbove = (EditText) findViewById(com.draronia.abbus.bus.R.id.busLineEditAbove);
        focusListView = (ListView) findViewById(com.draronia.abbus.bus.R.id.focusListView);
        lineListView = (ListView) findViewById(com.draronia.abbus.bus.R.id.lineListView);
        editMyFocusView = (TextView) findViewById(com.draronia.abbus.bus.R.id.editMyFocus);
        spinnerBtn = (ImageButton) findViewById(com.draronia.abbus.bus.R.id.busSpinnerBtn);
        spinnerBtn1 = (ImageButton) findViewById(com.draronia.abbus.bus.R.id.busSpinnerBtn1);
        selectLineLayout = (LinearLayout) findViewById(com.draronia.abbus.bus.R.id.selectLine);
        refreshIcon = (ImageView) findViewById(com.draronia.abbus.bus.R.id.iv_refresh);
    }

    private void bindListeners() {//绑定事件
        busLineEdit.setOnTouchListener(touchListener);  //输入框被点击事件
        editMyFocusView.setOnClickListener(new ButtonClickListener());//编辑按钮
        spinnerBtn.setOnClickListener(new ButtonClickListener());//搜索按钮
        spinnerBtn1.setOnClickListener(new ButtonClickListener());//搜索框 取消
    }

    private void initData() {//同步初始化数据
        prefs = AbbusApplication.getInstance().getPreferences();
        realDataManager = new NextBusCache();
        realDataLines = realDataManager.getBusLines(getCityName());
        lineDb = AbbusApplication.getInstance().getBusDataManager();

        UiHelper.setEmptyView(activity, focusListView);
        addEmptyView(lineListView);

        // The flag is cleared here, but setEditMode(false) then runs applyEditMode, which sets it
        // to true again, so the first result after creation appears without the popup. focusLines
        // is still empty at this point, so updateRefreshButton hides the icon and stops
        // refreshing.
        refreshPending = false;
        setEditMode(false);

        addSearchWatcher();//顶部搜索框的 addTextChangedListener(searchWatcher)

        focusListView.setOnItemClickListener(new FocusItemClickListener(this));

        // Adds the header only once and marks it as not selectable. createHeaderView also sets
        // headerTipLayout and headerText, which showSearchResults uses.
        if (lineListView.getHeaderViewsCount() < 1) {
            lineListView.addHeaderView(createHeaderView(), null, false);//ListView中添加View
        }
        lineListView.setOnItemClickListener(new ItemClickListener(this));
        lineListView.setOnTouchListener(new TouchHideKeyboardListener(this));
    }

    final void refreshFocusList() {//刷新关注列表
        reloadFocusLines();//重新加载焦点线
        updateRefreshButton();//顶部 刷新 按钮图标 更新
        // reloadFocusLines replaced the list object, so the adapter is rebuilt around the new list
        // instead of only being notified.
        focusAdapter = new FocusLineAdapter(this, focusLines);//adapter 数据设置
        focusListView.setAdapter(focusAdapter);//list 设置adapter
        lineCount = loadLinesFromDb();

        lineAdapter = new LineListAdapter(this, displayLines, lineCount);
        lineListView.setAdapter(lineAdapter);

        updateEditButton();//顶部 编辑按钮
    }

    /**
     * 顶部 编辑按钮 逻辑 处理
     * 如果在编辑点击编辑按钮  变成 完成
     * 没有关注线路的时候 按钮 隐藏
     */
    private void updateEditButton() { // 显示编辑按钮
        if (isEditMode()) {
            editMyFocusView.setText("完成");
        } else {
            editMyFocusView.setText("编辑");
        }
        // With no followed lines the edit button is hidden, so it cannot be tapped while the list
        // is empty.
        if (null != focusLines && focusLines.size() > 0) {
            editMyFocusView.setVisibility(View.VISIBLE);
        } else {
            editMyFocusView.setVisibility(View.GONE);
        }
    }

    /**
     * 检查 实时数据 是否可用
     */
    private void checkDownload() {
        // With no real-time lines, the data is fetched if the network is up and a toast is shown
        // otherwise. With lines already present, the success toast is shown once and the flag is
        // saved with a synchronous commit.
        if (!hasRealData()) {
            if (!DeviceUtil.isNetworkAvailable()) {//无网
                UiHelper.showToastById(this, com.draronia.abbus.bus.R.string.check_net_work);//显示 check_net_work
            } else {
                fetchRealData();
            }
        } else if (!firstDownloadDone) {
            final int time = 3000;
            UiHelper.showToastWithDuration(activity, com.draronia.abbus.bus.R.string.nextbus_line_download_success, time);//显示提示
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("isFirstDownLoadData", true);
            edit.commit();
        }
    }

    private void reloadFocusLines() {
        // This clears the old list, which the old adapter still holds, before the field points to
        // the loader's new list. FocusItemClickListener reads the field on each tap, so it always
        // sees the current list.
        focusLines.clear();
        FocusLineLoader loader = new FocusLineLoader();
        focusLines = loader.queryFocusLines(getCityName());
    }

    final int loadLinesFromDb() {//从数据库读取线路信息
        // Database rows come first, then the cached lines not matched by any row. Example: with
        // realDataLines [A, B, C] and rows [B, D], displayLines becomes [B, D, A, C] and 2 is
        // returned, provided the row item for B equals the cached B.
        displayLines.clear();
        List<LineListAdapter.LineItem> temp = new ArrayList<LineListAdapter.LineItem>();
        temp.addAll(realDataLines);
        Cursor c = lineDb.queryRealdataLines(getCityName(), null);
        // Counts all database rows, including rows that also appear in realDataLines.
        final int count = c.getCount();
        while (c.moveToNext()) {
            LineList.BusLine line = new LineList.BusLine();
            line.displayName = c.getString(1).trim();
            LineListAdapter.LineItem item = new LineListAdapter.LineItem(line);
            displayLines.add(item);
            // Uses LineItem's equals, so a row that matches a cached line keeps that line from
            // being added a second time by the addAll below.
            temp.remove(item);
        }
        displayLines.addAll(temp);
        c.close();
        return count;
    }

    private void copyInputToBus() {//顶部搜索框内容同步到底部搜索框
        busLineEdit.setText(busLineEditAbove.getText());
    }

    private void clearInputs() {
        busLineEdit.setText("");
        busLineEditAbove.setText("");
        // Clearing alone is not enough: the search overlay is also hidden and refreshing is
        // restarted.
        hideSearchBox();
    }

    private void addSearchWatcher() {//顶部搜索框加入 监听事件
        busLineEditAbove.addTextChangedListener(searchWatcher);
    }

    private TextWatcher searchWatcher = new SearchTextWatcher(this);//输入框监听

    private View.OnTouchListener touchListener = new SearchTouchListener(this);

    private TaskCallback<StopList> realDataStartCallback = new DownloadTaskCallback(this);

    private TaskCallback<StopList> realDataRefreshCallback = new LoadTaskCallback(this);

    private void toggleEditMode() {
        setEditMode(!isEditMode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键按下处理：是否退出 还是 编辑变回完成
        // Back first leaves edit mode and only asks to exit outside it. In both cases the key is
        // consumed.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode()) {
                toggleEditMode();
            } else {
                UiHelper.showExitConfirm(this);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private boolean isOfflineSearchEnabled() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
    }

    private void bindActionBarClick(View leftButtons) {//Action bar 搜图标点击事件
        leftButtons.setOnClickListener(new SubwayClickListener(this));
    }

    private void bindSearchSwitch(View rightButtons) {//实时搜索bar
        // The switch may be missing from the right-hand layout. If it is null, nothing is bound,
        // and updateSearchSwitch checks for null again.
        searchModeSwitch = (MyCheckBox) rightButtons.findViewById(com.draronia.abbus.bus.R.id.search_mode_switch_view);
        if (searchModeSwitch != null) {
            updateSearchSwitch();
            searchModeSwitch.setOnCheckedChangeListener(new SearchModeSwitchListener(activity));
        }
    }

    final void updateSearchSwitch() {
        if (searchModeSwitch != null) {
            int searchMode = getSearchMode();
            // The switch is checked only when the search mode is 0.
            searchModeSwitch.setChecked(searchMode == 0);
        }
    }

    private int getSearchMode() {
        return AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();
    }

    private void updateRefreshButton() {//顶部 刷新 按钮图标 更新
        // The refresh icon is shown and refreshing starts only when there are followed lines and
        // edit mode is off. In every other case refreshing stops and the icon is hidden. The
        // padding is in pixels.
        if (null != focusLines && focusLines.size() > 0 && !isEditMode() && !isEditMode()) {
            refreshIcon.setPadding(30, 30, 30, 30);
            refreshIcon.setVisibility(View.VISIBLE);
            startRefreshing();
            refreshIcon.setOnClickListener(new ButtonClickListener());
        } else {
            stopRefreshing();
            refreshIcon.setVisibility(View.GONE);
        }
    }

    void openLineDetail(String keyword) {
        LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();
        // keyword is the tapped line's id from FocusItemClickListener. The whole focus list is
        // passed along with it.
        param.setMode(8);
        param.setKeyword(keyword);
        param.setStationName("ssgj");
        param.setFocusLines(focusLines);

        Intent intent = new Intent(this, LineDetailActivity.class);
        intent.putExtra("activity_param", param);
        startActivity(intent);
    }

    private void showRefreshPopup(View refreshIcon) {//刷新弹出框
        int[] viewPos = new int[2];
        // getLocationOnScreen gives the icon's top-left corner, and the popup is drawn at exactly
        // that point.
        refreshIcon.getLocationOnScreen(viewPos);
        final int x = viewPos[0];
        final int y = viewPos[1];
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(com.draronia.abbus.bus.R.layout.popup_line_detail_refresh, null);
        TextView text = (TextView) popupWindow.findViewById(com.draronia.abbus.bus.R.id.tv_text_refresh);
        text.setText("更新于" + DateUtil.currentTime());
        PopupWindow window = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the window. Because it
        // is not focusable, key input stays with the screen below.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(com.draronia.abbus.bus.R.style.Animations_LineDetail);
        window.setFocusable(false);
        window.setOutsideTouchable(true);
        window.showAtLocation(refreshIcon, Gravity.NO_GRAVITY, x, y);
        // Kept so that stopRefreshing and onDestroy can dismiss it before the 3000 ms timeout.
        refreshPopup = window;
        dismissPopupDelayed();
    }

    private void dismissPopupDelayed() {
        // Uses its own Handler, so removeCallbacks on the field handler in stopRefreshing does not
        // cancel this dismissal.
        Handler handler = new Handler();
        handler.postDelayed(new DismissPopupRunnable(this), 3000);
    }

    public void refreshRealTimeData() {
        // Cancels any earlier request so that only one RealTimeDataTask is in flight.
        if (journeyTask != null) {
            journeyTask.cancel(true);
        }
        // The network is checked before the followed lines. Offline, the icon spins and
        // NetErrorRunnable is posted after 2000 ms, even when nothing is followed.
        if (!DeviceUtil.isNetworkAvailable()) {//没网
            AnimationHelper.rotateCounterClockwise(refreshIcon);
            handler.postDelayed(new NetErrorRunnable(this), 2000);
            return;
        }
        if (null == focusLines || focusLines.size() <= 0) {//没关注线路 不更新
            return;
        }
        RealTimeDataTask.RealTimeRequest params = buildJourneyParams(focusLines);
        journeyTask = new RealTimeDataTask(new RealTimeCallback(), params);
        journeyTask.execute();
    }

    class RealTimeCallback implements TaskCallback<RealTimeData> {

        @Override
        public void onTaskStart(TaskCallback<RealTimeData> caller) {
            // A refresh right after leaving edit mode runs without the spin animation.
            if (!refreshPending) {//开始刷新
                AnimationHelper.rotateCounterClockwise(refreshIcon);
            }
            TraceLogger.writeTrace("请求实时数据");
        }

        @Override
        public void onTaskComplete(TaskCallback<RealTimeData> caller, RealTimeData result, Exception error) {
            // On failure refreshPending is left unchanged, so the next successful result is still
            // applied silently.
            if (error != null || result == null) {//刷新失败
                final int showTime = 3000;
                UiHelper.showToastWithDuration(activity, com.draronia.abbus.bus.R.string.check_net_work, showTime);
                return;
            }

            if (!refreshPending) {//有刷新行为 停止刷新
                showRefreshPopup(refreshIcon);
                refreshIcon.clearAnimation();
            } else {
                refreshPending = false;
            }

            // The new data is copied into the same FocusLine objects the adapter holds, and only
            // then is the adapter notified.
            applyRealTimeData(result, focusLines);
            focusAdapter.notifyDataSetChanged();//实时信息都有了   通知适配器 刷新
        }

        /**
         * For each line, the display mode comes from findCountFor and its bus list is rebuilt from
         * the buses whose getState equals the line id. Because add(0) is used, the matches end up
         * in reverse order: if b1 and then b2 match, the list is [b2, b1].
         */
        private void applyRealTimeData(RealTimeData data, ArrayList<FocusLine> lines) {
            for (FocusLine line : lines) {
                line.setDisplayMode(data.findCountFor(line.getLineId()));//线路id
                line.getRealTimeData().lines.clear();
                for (BusOnLine bus : data.lines) {
                    if (line.getLineId().equals(bus.getState())) {
                        line.getRealTimeData().lines.add(0, bus);//相同线路跑到第一位
                    }
                }
            }
        }
    }

    /**
     * The null checks cover calls from onResume made before onActivityAttached has found the
     * action bar views.
     */
    private void updateSubwayIcon(String cityName) {
        int state = checkSubwayVersion(cityName);//检查地铁版本
        switch (state) {
            case SEARCH_STATE_NONE:
                if (actionBarLeftButtons != null) {
                    actionBarLeftButtons.setVisibility(View.GONE);
                }
                break;
            case SEARCH_STATE_HASSUBWAY:
                if (actionBarLeftButtons != null) {
                    actionBarLeftButtons.setVisibility(View.VISIBLE);
                }
                if (subwayIcon != null) {
                    subwayIcon.setImageResource(com.draronia.abbus.bus.R.drawable.icon_subway);
                }
                break;
            case SEARCH_STATE_UPDATESUBWAY:
                if (actionBarLeftButtons != null) {
                    actionBarLeftButtons.setVisibility(View.VISIBLE);
                }
                if (subwayIcon != null) {
                    subwayIcon.setImageResource(com.draronia.abbus.bus.R.drawable.icon_subway_refresh);
                }
                break;
        }
    }

    private int checkSubwayVersion(String cityName) {
        int state = SEARCH_STATE_NONE;
        SubwayCityStore store = new SubwayCityStore();
        if (store.containsCity(cityName)) {
            state = SEARCH_STATE_HASSUBWAY;
            subwayCity = store.findCityByName(cityName);
            cityPinYin = store.getPinyin(cityName);//拼音
            // The stored map version defaults to 1 when nothing has been saved for this pinyin
            // key.
            cityVersion = prefs.getInt(cityPinYin, 1);
            TraceLogger.debug("TransferTab 获取存储的mCityPinYin和版本号：" + cityPinYin + " : " + cityVersion);
            needsSubwayUpdate = false;
            if (subwayCity != null) {
                String localPath = subwayCity.getDescription();
                // Only the last path segment is used, under draroniaDirPath. "a/b/map.zip" maps to
                // ".../draronia/map.zip". Without a "/", lastIndexOf gives -1 and the whole string
                // is used.
                File localFile = new File(draroniaDirPath, localPath.substring(localPath.lastIndexOf("/") + 1));
                // An update is flagged only when the file exists and is older than the newest
                // version. Example: stored version 1, city version 2, file present gives
                // SEARCH_STATE_UPDATESUBWAY.
                if (localFile.exists() && subwayCity.getVersion() > cityVersion) {
                    state = SEARCH_STATE_UPDATESUBWAY;
                    needsSubwayUpdate = true;
                }
            }
        }
        return state;
    }

    private void notifyAdapter() {
        // focusAdapter is still null when initData calls setEditMode(false), because it is first
        // built in refreshFocusList.
        if (null != focusAdapter) {//关注线路
            focusAdapter.setEditMode(isEditMode());
            focusAdapter.notifyDataSetChanged();//适配器通知刷新 实体数据的变化
        }
    }

    // 搜索框相关 Begin
    final void hideSearchBox() {
        selectLineLayout.setVisibility(View.GONE);//select线路 gone
        // Closing the overlay restarts the refreshing that showSearchResults stopped.
        startRefreshing();
        busLineEdit.clearFocus();
        // Copies the top box's text into the bottom box so that the last search stays visible.
        copyInputToBus();
        UiHelper.hideKeyboard(activity);
    }

    final void showSearchResults() {
        // Refreshing stays off while the overlay is open, until hideSearchBox restarts it.
        stopRefreshing();//停止刷新

        final int count = loadLinesFromDb();
        lineAdapter.updateItems(displayLines, count, true);
        // The header counts realDataLines, not displayLines, so database-only rows are not
        // included in the number.
        headerText.setText(getCityName() + " 目前共有" + realDataLines.size() + "条实时公交线路");//城市->线路信息
        selectLineLayout.setVisibility(View.VISIBLE);//顶部搜索出现
        selectLineLayout.setOnTouchListener(new ConsumeTouchListener(this));

        selectLineLayout.setBackgroundColor(Color.parseColor("#88B5B1AB"));
        // The bottom text is copied up only when it is not empty, so an empty bottom box leaves
        // the existing top text in place.
        if (!TextUtils.isEmpty(busLineEdit.getText())) {
            busLineEditAbove.setText(busLineEdit.getText());
        }
        if (!TextUtils.isEmpty(busLineEditAbove.getText().toString())) {
            headerTipLayout.setVisibility(View.GONE);//有输入顶部提示文字GONE
        } else {
            headerTipLayout.setVisibility(View.VISIBLE);
        }
    }

    // 搜索框相关 End

    // 状态和工具方法 Begin

    final String getCityName() {
        // Read on each call, so a change of city is picked up the next time this is called.
        return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
    }

    final boolean hasRealData() {
        return realDataLines != null && realDataLines.size() > 0;
    }

    final void fetchRealData() {
        // With no lines loaded, realDataStartCallback is used. Otherwise a load with
        // realDataRefreshCallback starts only when the getLines result is below the getVersion
        // result; when they are equal, nothing is loaded.
        int localVer = realDataManager.getLines(getCityName());
        int serverVer = realDataManager.getVersion(getCityName());
        if (!hasRealData()) {
            NextBusLoader.getInstance().load(getCityName(), realDataStartCallback);//本地无数据
        } else if (localVer < serverVer) {
            NextBusLoader.getInstance().load(getCityName(), realDataRefreshCallback);//本地版本低于服务器版本
        }
    }

    /**
     * 显示实时数据提示框
     */
    public void showRealDataDialog() {
        realDataDialog = new Dialog(activity, com.draronia.abbus.bus.R.style.real_data_dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(com.draronia.abbus.bus.R.layout.dialog_real_data_view, null);
        layout.setBackgroundColor(Color.parseColor("#334A4A48"));
        // Passing 0 as both specs measures the layout unconstrained, so its natural height is used
        // for the dialog.
        layout.measure(0, 0);
        // The width is 90% of the screen, truncated to an int. Example: 1080 px gives 972 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (DeviceUtil.getScreenWidth() * 0.9), layout.getMeasuredHeight());
        realDataDialog.setContentView(layout, lp);
        realDataDialog.show();
        ImageView delete = (ImageView) layout.findViewById(com.draronia.abbus.bus.R.id.ic_delete);//删除键
        delete.setOnClickListener(new RefreshDialogClickListener(this));
    }

    final void showLoadFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("无法成功获取实时线路");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("取消", new CancelDialogListener(this));
        builder.setNegativeButton("再试一次", new CancelAndRetryListener(this));
        builder.create().show();
    }

    public void checkOfflineToast() {
        // Shown once at most: the application flag is turned off after the first display.
        if (!isOfflineSearchEnabled() && AbbusApplication.getInstance().shouldShowOfflineToast()) {
            final int time = 3000;
            UiHelper.showToastWithDuration(activity, com.draronia.abbus.bus.R.string.wherebus_offline_search_toast, time);
            AbbusApplication.getInstance().setShowOfflineToast(false);//已经显示过toast
        }
    }

    // -----------------------------------////自定义View///////-----------------------------------//

    // 创建 ListView Header 自定义 view
    private View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(com.draronia.abbus.bus.R.layout.where_bus_realdata_headview, null);
        headerTipLayout = (LinearLayout) rootView.findViewById(com.draronia.abbus.bus.R.id.headviewLl);
        headerText = (TextView) rootView.findViewById(com.draronia.abbus.bus.R.id.headviewText);
        headerText.setBackgroundResource(com.draronia.abbus.bus.R.color.where_bus_bg_dark_gray);
        headerText.setTextColor(Color.parseColor("#FFFFFF"));
        headerText.setPadding(15, 0, 0, 0);
        return rootView;
    }

    private void addEmptyView(ListView listView) {
        // setEmptyView only toggles the view's visibility, so the view must also be added to the
        // list's parent to be shown. The parent is cast to ViewGroup.
        TextView empty = new TextView(activity);
        empty.setText(com.draronia.abbus.bus.R.string.where_bus_no_real_data_info);
        empty.setBackgroundResource(com.draronia.abbus.bus.R.color.white);
        empty.setTextSize(16);
        empty.setTextColor(Color.parseColor("#85827D"));
        int topPadding = UiHelper.dpToPx(activity, 20);
        int left = UiHelper.dpToPx(activity, 15);
        empty.setPadding(left, topPadding, left, topPadding);
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(empty);
        listView.setEmptyView(empty);
    }

    // Class 定义 Begin
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A single listener class serves four views and chooses the action by view id.
            switch (v.getId()) {
                case com.draronia.abbus.bus.R.id.busSpinnerBtn://查询按钮
                    // With real-time lines the search overlay opens. Without them a download is
                    // started instead.
                    if (hasRealData()) {
                        busLineEditAbove.requestFocus();
                        UiHelper.showKeyboard(busLineEditAbove);
                        showSearchResults();//展示查询结果
                    } else {
                        fetchRealData();
                    }
                    break;
                case com.draronia.abbus.bus.R.id.busSpinnerBtn1://删除按钮  跟取消对应
                    hideSearchBox();
                    break;
                case com.draronia.abbus.bus.R.id.iv_refresh://刷新
                    startRefreshing();
                    break;
                case com.draronia.abbus.bus.R.id.editMyFocus://编辑按钮
                    toggleEditMode();
                    // Leaving edit mode here sets refreshPending, as applyEditMode has already
                    // done.
                    if (!isEditMode()) {
                        refreshPending = true;
                    }
                    break;
                default:
                    break;
            }//end of switch

        }
    }

    private void startRefreshing() {//开始刷新
        // Removing before posting leaves at most one pending runnable. A delay of 0 runs it on the
        // next turn of the main loop.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 0);
        restartRefreshTimer();
    }

    private void stopRefreshing() {
        if (journeyTask != null) {
            journeyTask.cancel(true);
        }
        handler.removeCallbacks(refreshRunnable);
        if (refreshPopup != null && refreshPopup.isShowing()) {
            refreshPopup.dismiss();
        }
        // The field is not nulled here. restartRefreshTimer cancels the old Timer again and makes
        // a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public void onRetry() {
        resetIfEmpty();
    }

    private void resetIfEmpty() {
        // Leaves edit mode only when no followed lines are left.
        if (focusLines.isEmpty()) {//没有关注线路
            setEditMode(false);
        }
    }

    final boolean isEditMode() {
        return editMode;
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        applyEditMode();
    }

    private void applyEditMode() {
        // Any call with edit mode off sets refreshPending, including the call made during
        // initData.
        if (!isEditMode()) {//编辑状态变化
            refreshPending = true;//刷新待处理：true
        }
        updateRefreshButton();//更新刷新按钮图标
        updateEditButton();//编辑按钮 文本内容
        notifyAdapter();//通知适配器数据改变
    }

    public static RealTimeDataTask.RealTimeRequest buildJourneyParams(ArrayList<FocusLine> lines) {
        // Static and reads the city itself, so it needs no tab instance.
        RealTimeDataTask.RealTimeRequest params = new RealTimeDataTask.RealTimeRequest();
        AbbusApplication config = AbbusApplication.getInstance();
        params.city = config.getFavoriteManager().getLastCity();//城市 cityname
        // stationName carries the joined keys of the followed lines.
        params.stationName = joinLineKeys(lines);
        params.lineType = 1;
        params.intervalLevel = 0;
        params.needUserInfo = 0;
        return params;
    }

    private static String joinLineKeys(ArrayList<FocusLine> lines) {
        // Each line becomes name@id@type followed by ";". Example: two lines give
        // "L1@101@1;L2@202@2" once the trailing ";" is removed.
        StringBuilder builder = new StringBuilder();
        for (FocusLine line : lines) {
            builder.append(line.getLineName());
            builder.append("@");
            builder.append(line.getLineId());
            builder.append("@");
            builder.append(line.getLineType());
            builder.append(";");
        }
        // Needs at least one line: with an empty list, deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException. refreshRealTimeData checks for this before calling.
        builder.deleteCharAt(builder.length() - 1);//删掉最后的“;”
        return builder.toString();
    }
}
