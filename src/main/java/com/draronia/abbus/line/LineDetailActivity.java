/*
 * Shows one bus line's stations, header details and live bus arrivals. onCreate reads a
 * BundleParam from the intent. It then either uses a line retained across a configuration change
 * or passed in, or searches by keyword through the offline engine or a network task. setupLineView
 * builds the button bar, list adapter and header, and starts the first real-time request, whose
 * result flows through RealTimeTaskListener into the line's realTimeData and the adapter. A
 * PeriodicTask on the shared handler repeats the load between onResume and onPause, PanelAnimator
 * slides the detail panel over the list, and BundleParam carries launch options as a Parcelable.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseLineRealTimeDataActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.journeyreport.ContinueJourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportActivity;
import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportManager;
import com.draronia.abbus.journeyreport.RealTimeDataTask;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.types.FocusLine;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.AnimationHelper;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.MessageDialog;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.PeriodicTask;
import com.draronia.common.widget.ButtonBar;
import com.draronia.common.widget.ChatLauncher;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.ose.OfflineEngineManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

/**
 * Most state lives in fields shared with the inner classes and the listener classes built with
 * this activity. lineData comes from BaseLineRealTimeDataActivity and must hold a BusLine before
 * setupLineView or any real-time call runs.
 */
public class LineDetailActivity extends BaseLineRealTimeDataActivity {

    /**
     * When non-null, receives every RESULT_OK activity result through onLoginResult before the
     * reminder check in onActivityResult.
     */
    ChatLauncher resultHandler;
    /**
     * Alias of this activity, used as the Context by the inner classes and the dialogs.
     */
    Activity activity = this;
    LineDetailAdapter lineAdapter = null;
    private int pollInterval = 10000;
    private NearestStationLocator lineLoadTask;
    private LineSearchQueryTask searchTask;

    BundleParam bundleParam;
    LinearLayout shadowLayout;
    View headerTop;
    TextView animText;
    RelativeLayout timeLayout;
    TextView outTicketText;
    LinearLayout inTicketLayout;
    private RelativeLayout headerContainer;
    View splitView;
    View detailPanel;
    ImageView refreshButton;

    boolean isFavorite = false;
    /**
     * Holds the interval level last passed to startRealTimeTask, for example 5 for a favorite or
     * line-search start and 0 for the terminal-stop request.
     */
    int currentIndex = 0;
    /**
     * True from a real-time task's start until its result is handled. It stays true if
     * handleRealTimeResult returns early.
     */
    boolean busLoading;
    private View rootView;
    private ListView listView;
    private ImageView expandArrow;
    private ButtonBar buttonBar;
    private Button reminderButton;
    private View headerView;
    PopupWindow refreshPopup;
    private TextView refreshText;
    private View loadFailView;
    private RealTimeDataTask journeyReportTask;
    HistoryStore lineStore;
    /**
     * Read once in initData and used by isRealtimeCityLine to look up the city's cached real-time
     * line list.
     */
    String cityId;

    private PeriodicTask refreshTimer;
    private PanelAnimator panelAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns null when the intent has no "activity_param" extra. The assertion then throws
        // before any view is built.
        bundleParam = getParamFromIntent();
        Assert.assertNotNull(bundleParam);

        setContentView(R.layout.activity_line_detail);

        // Must exist before findViews and setupLineView, because setupListView calls
        // panelAnimator.bindListeners.
        panelAnimator = new PanelAnimator();

        findViews();

        // A line is needed either as a BusLine or as a keyword to search. Without one the screen
        // closes at once, before the refresh timer is created.
        if (!loadLineFromParam()) {
            finish();
            return;
        }

        initData();

        // actionbar相关
        setupActionBar();

        setupRefresh();

        // With a BusLine already known the views are built now. With only a name, searchLine
        // fetches the line first and its result path calls setupLineView later.
        if (lineData.busLine != null) {
            setupLineView();
            if (isTransferMode()) {
                recordRecentLine(lineData.getBusLine());
            }
        } else if (lineData.name != null) {
            setTitle(lineData.name);
            searchLine();
        }
    }

    /**
     * The handler field is set by its initializer when the object is built, so it exists here. The
     * timer is kept if already present, and only its task is replaced with a fresh
     * LoadRealtimeTask.
     */
    private void setupRefresh() {
        if (refreshTimer == null) {
            refreshTimer = new PeriodicTask(handler);
        }
        refreshTimer.setTask(new LoadRealtimeTask(this));
    }

    protected void logDebug(String msg) {
        Log.d("LineDetail", msg);
    }

    /**
     * Cancels only the pending scheduled run, so resumeRefresh can start it again. stopRefresh in
     * onDestroy uses cancel instead.
     */
    private void pauseRefresh() {
        refreshTimer.cancelScheduled();
    }

    private void resumeRefresh() {
        // Runs the load immediately instead of waiting a full period after returning to the
        // screen.
        refreshTimer.runNow();
    }

    private void stopRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views from findViews exist when their layout params are
        // replaced.
        adjustLayoutParams();
    }

    private void adjustLayoutParams() {

        // 阴影层大小应该和屏幕一样高
        shadowLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil
                .getScreenHeight()));
        // 动画label大小应该是屏幕宽度的一半
        animText.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth() / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Several lookups search inside headerView, headerTop, timeLayout or detailPanel rather than
     * the whole window, so those parents must be found first.
     */
    private void findViews() {
        loadFailView = findViewById(R.id.iv_load_fail);

        listView = (ListView) findViewById(R.id.list_view);
        headerView = findViewById(R.id.ll_line_detail_header_out);
        animText = (TextView) headerView.findViewById(R.id.tv_anim);
        shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
        headerContainer = (RelativeLayout) headerView.findViewById(R.id.rl_line_detail_header_header);
        headerTop = headerView.findViewById(R.id.ll_header_top);
        timeLayout = (RelativeLayout) headerTop.findViewById(R.id.rl_time);
        outTicketText = (TextView) timeLayout.findViewById(R.id.tv_line_detail_out_tiket);
        splitView = headerView.findViewById(R.id.v_line_detail_header_split);
        detailPanel = headerView.findViewById(R.id.rl_line_detail_header_detail);
        inTicketLayout = (LinearLayout) detailPanel.findViewById(R.id.ll_in_ticket_price);
        expandArrow = (ImageView) timeLayout.findViewById(R.id.iv_detail_callapse);
        buttonBar = (ButtonBar) findViewById(R.id.buttonbar);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        rootView = findViewById(R.id.rl_root);
    }

    /**
     * The city id is read once here, while other methods read the current city again on each call.
     */
    private void initData() {
        AbbusApplication application = AbbusApplication.getInstance();
        cityId = application.getFavoriteManager().getCity();
        lineStore = application.getBusDataManager();
    }

    /**
     * Order matters here: buttons and the adapter are built before the first real-time request,
     * because startRealTimeTask reads lineAdapter.getCurrentStation().
     */
    private void setupLineView() {
        // The favorite check runs only for real-time lines. For the rest isFavorite keeps its
        // value, false on a fresh activity.
        if (isRealtimeAvailable()) {
            HistoryStore historyStore = AbbusApplication.getInstance().getBusDataManager();
            String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
            FocusLine focusLine = new FocusLine();
            focusLine.setLineId(lineData.getBusLine().busName);
            isFavorite = historyStore.focusLineExists(focusLine, city);
        }
        setTitle(LineNameUtils.trimLineName(lineData.getBusLine().busName));

        buttonBar.addDetailedButton("collect", R.drawable.ic_split_btn_fav, R.string.collect,
                R.drawable.ic_split_btn_disfav, R.string.uncollect);
        buttonBar.addButton("sendtofriend", R.drawable.ic_split_btn_send, R.string.sendtofriend);
        buttonBar.addButton("correct", R.drawable.ic_split_btn_correct, R.string.correct);
        // The reminder button exists only when the city has coordinates. Otherwise reminderButton
        // stays null and refreshReminderButton skips it.
        if (isMapEnabled()) {
            int iconResd = isReminderSet() ? R.drawable.ic_journey_report_remindering
                    : R.drawable.ic_split_btn_reminder;
            reminderButton = (Button) buttonBar.addButton("reminder", iconResd, R.string.stop_reminder);
        }
        buttonBar.setOnButtonBarClickListener(actionListener);

        setupViewsForLine(lineData.getBusLine());

        showFirstEnterPrompt();

        boolean isLineFaved = AbbusApplication.getInstance().getBusDataManager()
                .lineFavoriteExists(bundleParam.getCityName(), lineData.getBusLine().busName);

        // The final false argument is passed to ButtonBar along with the state. Saved lines show
        // the selected state and others the changed state.
        buttonBar.setButtonState("collect", isLineFaved ? ButtonBar.STATE_SELECTED : ButtonBar.STATE_CHANGED, false);

        refreshReminderButton();

        // With real-time data there are two cases. In line-search mode or for a favorite line, the
        // request starts at the adapter's current station with level 5. Otherwise
        // NearestStationLocator finds a station by location first. Lines without real-time data
        // request the terminal stop with level 0.
        if (isRealtimeAvailable()) {
            if (isLineSearchMode() || isFavorite) {
                startRealTimeTask(lineAdapter.getCurrentStation().stationName, 5);
            } else {
                lineLoadTask = new NearestStationLocator(lineData.getBusLine(), handler);
                lineLoadTask.requestLocation();
            }
        } else {
            startRealTimeTask(lineData.getBusLine().stations.get(lineData.getBusLine().stations.size() - 1).stationName,
                    0);
        }
    }

    private void setupViewsForLine(LineList.BusLine busLine) {
        // Segment names are derived once from passDepotName split on single spaces. For example "A
        // B C" gives three names, and a line that already has them keeps its own.
        if (busLine.segmentNames == null) {
            busLine.segmentNames = busLine.passDepotName.split(" ");
        }
        setupListView(busLine);
        setupTitle(busLine);
        setupHeader(busLine);
    }

    private boolean isTransferMode() {
        // Modes 6 and 7 both count as transfer mode. Only then does onCreate record the line in
        // recent history.
        return bundleParam != null && (bundleParam.getMode() == 6 || bundleParam.getMode() == 7);
    }

    /**
     * A LineData retained across a configuration change wins over the intent, so a rotation reuses
     * the loaded line without searching again. Returns false only when neither a retained line nor
     * a BusLine or keyword in the param is available.
     */
    private boolean loadLineFromParam() {
        boolean loaded = false;
        Object lastConfig = getLastNonConfigurationInstance();
        if (lastConfig != null && lastConfig instanceof BaseLineRealTimeDataActivity.LineData) {
            lineData = (BaseLineRealTimeDataActivity.LineData) lastConfig;
            loaded = true;
        } else if (bundleParam.getBusLine() != null || bundleParam.getKeyword() != null) {
            lineData = new BaseLineRealTimeDataActivity.LineData();
            lineData.name = bundleParam.getKeyword();
            lineData.busLine = bundleParam.getBusLine();
            loaded = true;
        }
        return loaded;
    }

    private BundleParam getParamFromIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("activity_param")) {
            return (BundleParam) intent.getParcelableExtra("activity_param");
        }
        return null;
    }

    /**
     * Lines from online or station search are saved under their full busName. Others are saved
     * under the trimmed name that setupLineView also shows as the title.
     */
    private void recordRecentLine(LineList.BusLine busLine) {
        if (isSpecialLine()) {
            AbbusApplication.getInstance().getBusDataManager()
                    .saveLine(busLine.busName, AbbusApplication.getInstance().getFavoriteManager().getCity());
        } else {
            AbbusApplication.getInstance().getBusDataManager()
                    .saveLine(LineNameUtils.trimLineName(busLine.busName), AbbusApplication.getInstance().getFavoriteManager().getCity());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRefresh();
    }

    /**
     * The reminder icon is refreshed before super.onResume because a reminder may have been added
     * or removed in another screen. Polling resumes only when the refresh button is visible, which
     * happens only for lines that show real-time data.
     */
    @Override
    protected void onResume() {
        refreshReminderButton();
        super.onResume();
        if (refreshButton.getVisibility() == View.VISIBLE) {
            resumeRefresh();
        }
    }

    @Override
    public void onDestroy() {
        stopRefresh();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("temp11", "LinedetailOnActivityResult....1");
        if (resultCode == RESULT_OK) {
            Log.d("temp11", "LinedetailOnActivityResult....2");
            if (resultHandler != null) {
                Log.d("temp11", "LinedetailOnActivityResult....3");
                resultHandler.onLoginResult(requestCode, resultCode, data);
            }
            // Request code 100 is the one openLineReminder uses, so a successful return from the
            // reminder input screen shows the added dialog.
            if (requestCode == 100) {
                ReminderHelper.showAddSuccessDialog(activity);
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands lineData to the next instance after a configuration change. loadLineFromParam
        // picks it up through getLastNonConfigurationInstance.
        return lineData;
    }

    /**
     * Station search always goes to the network task. Otherwise search mode 1 queries the offline
     * engine synchronously and takes the first line found. An empty result shows a toast and
     * closes the screen, and a null result or a ServiceException closes it silently.
     */
    final void searchLine() {
        loadFailView.setVisibility(View.GONE);
        if (isStationSearch()) {
            startSearchTask();
        } else {

            if (1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode()) {

                OfflineEngineManager ose = AbbusApplication.getInstance().getOseInstance();
                try {
                    LineSearchResult result = ose.searchLines(lineData.name, 0, 0);
                    String cityId = AbbusApplication.getInstance().getFavoriteManager().getCity();
                    if (result != null) {
                        if (result.lineList.lines.size() > 0) {
                            // With offline search there is no keyword matching, unlike
                            // LineSearchDialogTask: index 0 is always used, both here and in
                            // applySearchResult.
                            lineData.busLine = result.lineList.lines.get(0);

                            applySearchResult(result, 0);
                            setupLineView();
                        } else {
                            UiHelper.showToast(activity, "抱歉，在【" + cityId + "】无公交线路'" + lineData.name + "'");
                            finish();
                        }
                    } else {
                        Log.i("nnn", "111");
                        finish();
                    }
                } catch (ServiceException e) {
                    e.printStackTrace();
                    finish();
                }

            } else {
                startSearchTask();
            }
        }
    }

    /**
     * Any earlier search is cancelled first, so only one network search runs. Without a network a
     * tappable failure view is shown, and its ReloadClickListener is given this activity.
     */
    private void startSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (DeviceUtil.isNetworkAvailable()) {
            String startName = null;
            // Only mode 8 passes a start station name to the query. Every other mode sends null.
            if (bundleParam != null && bundleParam.getMode() == 8) {
                startName = bundleParam.getStationName();
            }
            String cityId = AbbusApplication.getInstance().getFavoriteManager().getCity();
            searchTask = new LineSearchQueryTask(new LineSearchDialogTask(activity,
                    R.string.search_line, R.string.loading), cityId, lineData.name, startName);
            searchTask.execute();
        } else {
            UiHelper.showToastById(activity, R.string.check_net_work);
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setOnClickListener(new ReloadClickListener(LineDetailActivity.this));
        }
    }

    private boolean isStationSearch() {
        return isStationMode();
    }

    /**
     * Copies the chosen line's name, span, XML form, city and BusLine into bundleParam. Later
     * reads such as getCityName in setupLineView depend on this running first.
     */
    private void applySearchResult(LineSearchResult result, int index) {
        bundleParam.setLineName(result.lineList.getLineName(index));
        bundleParam.setLineCode(result.lineList.getRouteSpan(index));
        bundleParam.setRouteName(result.lineList.toXml(index));
        bundleParam.setCityName(result.lineList.city);
        bundleParam.setBusLine(result.lineList.lines.get(index));
    }

    /**
     * The interval level is stored in currentIndex and sent as the request's lineType. A running
     * request is cancelled so only the newest result reaches the listener. Offline,
     * updateRefreshTime still runs so an open refresh popup is updated or dismissed.
     */
    public void startRealTimeTask(String stopName, int intervalLevel) {
        currentIndex = intervalLevel;
        if (DeviceUtil.isNetworkAvailable()) {
            if (journeyReportTask != null) {
                journeyReportTask.cancel(true);
            }
            RealTimeDataTask.RealTimeRequest bean = buildRequest(stopName, intervalLevel);
            journeyReportTask = new RealTimeDataTask(new RealTimeTaskListener(
                    lineAdapter.getCurrentStation()), bean);
            journeyReportTask.execute();
        } else {
            UiHelper.showToastById(activity, R.string.check_net_work);
            updateRefreshTime();
        }
    }

    private RealTimeDataTask.RealTimeRequest buildRequest(String startName, int lineType) {
        RealTimeDataTask.RealTimeRequest bean = new RealTimeDataTask.RealTimeRequest();
        bean.city = AbbusApplication.getInstance().getFavoriteManager().getCity();
        bean.stationName = buildLineKey(startName);
        bean.lineType = lineType;
        // Every request sends intervalLevel 1 and needUserInfo 0, whatever level the caller
        // passed.
        bean.intervalLevel = 1;
        bean.needUserInfo = 0;
        return bean;
    }

    /**
     * Joins stop and line with "@". For example stop "A" on line "12" gives "A@12".
     */
    private String buildLineKey(String startName) {
        return startName + "@" + lineData.getBusLine().busName;
    }

    /**
     * Built as non-cancelable, so only the OK button, wired to a FinishDialogClickListener holding
     * this dialog, closes it. The message names the line when a keyword is known.
     */
    public MessageDialog buildCancelledDialog() {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle("提示");
        if (lineData.name != null) {
            messageDialog.showMessage("抱歉！" + lineData.name + "已被撤销！请返回查看其它线路！");
        } else {
            messageDialog.showMessage("抱歉！该线路已被撤销！请返回查看其它线路！");
        }
        messageDialog.setCancelable(false);
        messageDialog.addOkButton("确定", new FinishDialogClickListener(this, messageDialog));
        return messageDialog;
    }

    /**
     * True when the app is in online search mode or this screen was opened in station mode (8). It
     * selects the specialFlag test in isRealtimeAvailable and the full-name save in
     * recordRecentLine.
     */
    final boolean isSpecialLine() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()
                || isStationSearch();
    }

    /**
     * Gates the map action, the reminder button, the journey-report link and next-stop refresh.
     */
    private boolean isMapEnabled() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    private void setupActionBar() {
        if (isMapEnabled()) {
            addActionBarButton("map", R.drawable.ic_map, R.string.map);
            setOnActionClickListener(actionListener);
        }
    }

    /**
     * The prompt overlay shows only when all five checks pass: isLineDetailPromptNeeded returns
     * false, reports are allowed, the line is not a subway, the mode is not line search, and
     * real-time data is available. Tapping it runs HideTipClickListener.
     */
    private void showFirstEnterPrompt() {
        RelativeLayout firstEnterPromptPageIv = (RelativeLayout) findViewById(R.id.rl_firstEnterPromptPageIv);
        if (AbbusApplication.getInstance().getFavoriteManager().isLineDetailPromptNeeded()
                || !AbbusApplication.getInstance().getCommunityReportManager().canReport()
                || lineData.getBusLine().isSubway() || isLineSearchMode() || !isRealtimeAvailable()) {
            firstEnterPromptPageIv.setVisibility(View.GONE);
        } else {
            firstEnterPromptPageIv.setVisibility(View.VISIBLE);
            firstEnterPromptPageIv.setOnClickListener(new HideTipClickListener(LineDetailActivity.this,
                    firstEnterPromptPageIv));
        }
    }

    /**
     * Scans every saved reminder against every station of the line, so the cost grows with both
     * counts. Returns false without checking when no line or no bundleParam is set.
     */
    private boolean isReminderSet() {
        if (lineData.getBusLine() != null && bundleParam != null) {
            LineList.BusLine line = lineData.getBusLine();
            for (ReminderData reminderData : ReminderHelper.loadAllReminders()) {
                for (Station station : line.stations) {
                    if (reminderData.matchesStation(station)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Subways only get a toast. Line-search mode (1) starts a report that continues the transfer
     * plan from bundleParam, and all other modes start one from the line name alone.
     */
    final void onJourneyReportClick() {
        if (lineData.getBusLine().isSubway()) {
            UiHelper.showToastById(activity, R.string.subway_can_not_journey_report);
        } else if (isLineSearchMode()) {
            startTransferJourneyReport();
        } else {
            startSimpleJourneyReport();
        }
    }

    private void startTransferJourneyReport() {
        new JourneyReportManager(new JourneyReportCallback(), activity, bundleParam.getTransferBus()
                .busName, bundleParam.getTransferBus().getLastToken(),
                buildContinueData(bundleParam.getTransferBus())).checkAndStart();
    }

    /**
     * The start name is the fixed marker "FROM_TRANSFER_DETAIL" rather than a station. The end
     * name is the transfer plan's XML for the current bus index.
     */
    private ContinueJourneyReportData buildContinueData(TransferList.Bus bus) {
        ContinueJourneyReportData data = new ContinueJourneyReportData();
        data.setCurrentIndex(bundleParam.getBusIndex());
        data.setEndStationName(bundleParam.getTransferList().toXml(bundleParam.getBusIndex()));
        data.setStartStationName("FROM_TRANSFER_DETAIL");
        data.setBusCluster(bundleParam.getCurrentCluster());
        data.setSegmentIndex(findBusIndex(bus));
        return data;
    }

    /**
     * Returns the first segment of the current cluster whose endName equals the bus's last token.
     * For example, with segment end names [X, Y] and last token Y, the result is 1. With no match
     * it falls back to 0.
     */
    private int findBusIndex(TransferList.Bus bus) {

        for (int i = 0; i < bundleParam.getCurrentCluster().segments.size(); i++) {
            TransferList.BusSegmentData segmentData = bundleParam.getCurrentCluster().segments.get(i);
            if (bus.getLastToken().equals(segmentData.endName)) {
                return i;
            }
        }
        return 0;
    }

    private void startSimpleJourneyReport() {
        new JourneyReportManager(new JourneyReportCallback(), activity,
                lineData.getBusLine().busName, null, null).checkAndStart();
    }

    /**
     * Either payload may be null. Only non-null ones are put into the intent, so
     * JourneyReportActivity sees a missing extra instead of a null value.
     */
    private void openJourneyReport(JourneyReportData data,
                                   ContinueJourneyReportData continueJourneyReportData) {
        Intent intent = new Intent(activity, JourneyReportActivity.class);
        if (data != null) {
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", data);
        }
        if (continueJourneyReportData != null) {
            intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA", continueJourneyReportData);
        }
        startActivity(intent);
    }

    final void openLineReminder() {

        // Request code 100 ties the result to the success dialog in onActivityResult.
        Intent reminderIntent = new Intent(activity, LineReminderInputActivity5_5_5.class);
        reminderIntent.putExtra("line_name", lineData.getBusLine().busName);
        startActivityForResult(reminderIntent, 100);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Needs a network connection. Segment data under "fav" is sent only when the adapter is the
     * real-time StationAttentionAdapter, while "wait" always carries the current station.
     */
    final void openLineMap() {
        if (DeviceUtil.isNetworkAvailable()) {
            if (lineData.getBusLine() != null) {
                Intent mapIntent = new Intent(activity, LineMapActivity.class);
                mapIntent.putExtra("line_name", lineData.getBusLine().busName);
                if (lineAdapter instanceof StationAttentionAdapter) {
                    mapIntent.putExtra("fav",
                            ((StationAttentionAdapter) lineAdapter).parseSegments());
                }
                mapIntent.putExtra("wait", lineAdapter.getCurrentStation());

                startActivity(mapIntent);
            }
        } else {
            UiHelper.showToastById(activity, R.string.check_net_work);
        }

    }

    private void setupTitle(LineList.BusLine busLine) {
        // Sets the full busName, while the window title set in setupLineView uses the trimmed
        // name.
        new com.androidquery.AQuery(rootView).id(R.id.line_title).text(busLine.busName);
        fillStationViews(headerView, busLine);
    }

    private void fillStationViews(View parent, LineList.BusLine busLine) {
        TextView startNameText = (TextView) parent.findViewById(R.id.tv_station_start);
        startNameText.setText(busLine.getStartStationName());
        TextView endNameText = (TextView) parent.findViewById(R.id.tv_station_end);
        endNameText.setText(busLine.getTerminalStationName());
        TextView journeyReport = (TextView) parent.findViewById(R.id.tv_go_on);

        // INVISIBLE rather than GONE keeps the link's space in the header, so the layout does not
        // shift for subways or cities without maps.
        if (isMapEnabled() && !busLine.isSubway()) {
            journeyReport.setOnClickListener(new JourneyReportClickListener(LineDetailActivity.this));
        } else {
            journeyReport.setVisibility(View.INVISIBLE);
        }

        ImageView searchToLine = (ImageView) parent.findViewById(R.id.iv_back_search);

        // In mode 1 the back-to-search icon is hidden. In any other case it shows and opens line
        // selection only when the line has a non-empty firstTime, and is hidden otherwise.
        if (bundleParam != null && (bundleParam == null || bundleParam.getMode() == 1)) {
            searchToLine.setVisibility(View.GONE);
        } else {
            searchToLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(busLine.firstTime)) {
                searchToLine.setVisibility(View.VISIBLE);
                searchToLine.setOnClickListener(new LineSelectClickListener(LineDetailActivity.this,
                        busLine));
            } else {
                searchToLine.setVisibility(View.GONE);
            }
        }
    }

    public boolean isLineSearchMode() {
        return bundleParam != null && bundleParam.getMode() == 1;
    }

    public boolean isStationMode() {
        return bundleParam != null && bundleParam.getMode() == 8;
    }

    public boolean isNearbyMode() {
        return bundleParam != null && bundleParam.getMode() == 5;
    }

    /**
     * Opens a new copy of this screen by keyword only, so it runs the search path in onCreate.
     * Station mode (8) carries over, and any other mode becomes 4.
     */
    protected void openLineDetail(String name) {
        Intent intent = new Intent(activity, LineDetailActivity.class);
        BundleParam param = new BundleParam();
        param.setKeyword(name);
        if(isStationSearch()){
            param.setMode(8);
        }else{
            param.setMode(4);
        }

        intent.putExtra("activity_param", param);
        activity.startActivity(intent);
    }

    private void setupHeader(LineList.BusLine busLine) {

        // Padding is in pixels and enlarges the icon's touch area.
        refreshButton.setPadding(30, 30, 30, 30);

        // Clicks are wired only when reports, maps and a non-subway line all allow next-stop
        // refresh. Visibility is set separately by real-time availability, so the icon can show
        // without reacting to taps.
        if (isNextStopEnabled(busLine)) {
            refreshButton.setOnClickListener(new RefreshClickListener(LineDetailActivity.this));
        }
        if (isRealtimeAvailable()) {
            refreshButton.setVisibility(View.VISIBLE);
        }

        fillHeaderTimes(headerView, busLine);
    }

    /**
     * Nearby mode (5) always uses the city cache check. Otherwise special lines depend on the
     * line's specialFlag, where any non-zero value counts, and all other lines again use the cache
     * check.
     */
    public boolean isRealtimeAvailable() {
        return isNearbyMode() ? isRealtimeCityLine()
                : isSpecialLine() ? lineData.getBusLine().specialFlag != 0 : isRealtimeCityLine();
    }

    private boolean isRealtimeCityLine() {
        // 如果在缓存中才显示图标
        NextBusCache cacheList = new NextBusCache();
        // A new NextBusCache is created on each call, and the line counts only if its busName is
        // in the city's list.
        return cacheList.getLineList(cityId).contains(lineData.getBusLine().busName);
    }

    private void fillHeaderTimes(View headerView, LineList.BusLine busLine) {
        TextView tv_startTime = (TextView) headerView.findViewById(R.id.head_startTv);
        TextView tv_endTime = (TextView) headerView.findViewById(R.id.head_endTv);

        tv_startTime.setText(TextUtils.isEmpty(busLine.startTime) ? "--:--" : busLine.startTime);
        tv_endTime.setText(TextUtils.isEmpty(busLine.endTime) ? "--:--" : busLine.endTime);

        TextView tv_full_length = (TextView) headerView.findViewById(R.id.tv_full_length);
        // Without a distance the text is just the station count, e.g. "30站". With one the distance
        // comes first, then four spaces, then the count, e.g. "15km    30站".
        tv_full_length
                .setText(TextUtils.isEmpty(busLine.distance) ? new StringBuilder().append(
                        busLine.passDepotCount).append("站").toString() : new StringBuilder().append(
                        busLine.distance).append("    ").append(busLine.passDepotCount).append("站")
                        .toString());
        TextView tv_ticket_price = (TextView) headerView.findViewById(R.id.tv_ticket_price);
        tv_ticket_price.setText(TextUtils.isEmpty(busLine.lastTime) ? "暂无" : busLine.lastTime);

        TextView tv_other = (TextView) headerView.findViewById(R.id.tv_other);
        tv_other.setText(TextUtils.isEmpty(busLine.stationInfo) ? "暂无" : busLine.stationInfo);

        // The outer fare label and the floating animText get the same text, so the price looks
        // unchanged when animatePrice swaps one for the other.
        outTicketText.setText(TextUtils.isEmpty(busLine.lastTime) ? "票价:   暂无"
                : "票价:   " + busLine.lastTime);
        animText.setText(TextUtils.isEmpty(busLine.lastTime) ? "票价:   暂无" : "票价:   "
                + busLine.lastTime);
    }

    /**
     * Returns null if the activity is finishing. The popup is placed with its top-left at the
     * button's screen position. If showing it throws, the error is swallowed and the field keeps
     * any older popup, but the new one is still returned. refreshText is kept for
     * updateRefreshTime.
     */
    PopupWindow showRefreshPopup(View refreshButton) {

        if (isFinishing()) {
            return null;
        }
        int[] locations = new int[2];
        refreshButton.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1];
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_line_detail_refresh, null);
        refreshText = (TextView) popupView.findViewById(R.id.tv_text_refresh);

        PopupWindow refreshPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        refreshPopup.setAnimationStyle(R.style.Animations_LineDetail);
        refreshPopup.setFocusable(true);
        refreshPopup.setOutsideTouchable(false);
        try {
            refreshPopup.showAtLocation(refreshButton, Gravity.NO_GRAVITY, x, y);
            this.refreshPopup = refreshPopup;
        } catch (Exception e) {
        }
        return refreshPopup;
    }

    /**
     * Does nothing unless the popup is showing. For real-time lines it writes the update time,
     * stops the first child's animation and posts a RefreshRunnable to run after 3000 ms.
     * Otherwise it dismisses the popup.
     */
    private void updateRefreshTime() {

        if (refreshPopup != null && refreshPopup.isShowing()) {
            if (isRealtimeAvailable()) {
                refreshText.setText("更新于  " + currentTimeText());
                ((LinearLayout) refreshPopup.getContentView()).getChildAt(0).clearAnimation();
                handler.postDelayed(new RefreshRunnable(LineDetailActivity.this), 3000);
            } else {
                dismissRefreshPopup();
            }
        }
    }

    private String currentTimeText() {
        // A new formatter is built per call, using the default locale and time zone and a 24-hour
        // clock, for example "14:05:09".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    final void dismissRefreshPopup() {
        if (refreshPopup != null && refreshPopup.isShowing()) {
            refreshPopup.dismiss();
        }
    }

    private boolean isNextStopEnabled(LineList.BusLine busLine) {
        return AbbusApplication.getInstance().getCommunityReportManager().canReport() && !busLine.isSubway()
                && isMapEnabled();
    }

    /**
     * The 180 dp blank footer lets the last stations scroll above the bottom button bar.
     */
    private void setupListView(LineList.BusLine busLine) {
        // 在listView下方增加一段空白
        View footer = new View(activity);
        footer.setMinimumHeight(UiHelper.dpToPx(activity, 180));
        listView.addFooterView(footer);

        // Measuring with 0, 0 means an unspecified size, so the header's natural height is known
        // before the first layout pass.
        headerContainer.measure(0, 0);
        timeLayout.measure(0, 0);

        View holder = LayoutInflater.from(activity).inflate(R.layout.panel_line_detail_header_holder,
                null);
        // The spacer header is as tall as the header container plus the time row plus 15 dp, so
        // the first station starts below the header.
        holder.findViewById(R.id.v_holder).setMinimumHeight(
                headerContainer.getMeasuredHeight() + timeLayout.getMeasuredHeight()
                        + UiHelper.dpToPx(activity, 15));
        listView.addHeaderView(holder);
        // Real-time lines get StationAttentionAdapter, which handleRealTimeResult and openLineMap
        // depend on. Other lines get LineDetailBusLineView.
        if (isRealtimeAvailable()) {
            lineAdapter = new StationAttentionAdapter(LineDetailActivity.this, rootView, busLine,
                    bundleParam);
        } else {
            lineAdapter = new LineDetailBusLineView(LineDetailActivity.this, rootView, busLine,
                    bundleParam);
        }

        panelAnimator.bindListeners();

        listView.setAdapter(lineAdapter);
        // Scrolls to list position index−1, where the holder header is position 0. For example, a
        // current station at index 5 makes position 4, station index 3, the top row. Index 0
        // causes no scroll.
        if (isRealtimeAvailable() && lineAdapter.getCurrentStation() != null) {
            int position = lineData.getBusLine().stations.indexOf(lineAdapter.getCurrentStation());
            if (position - 1 >= 0) {
                listView.setSelection(position - 1);
            }
        }
    }

    /**
     * When a reminder is set the label is add_next_stop_reminder, otherwise stop_reminder. If no
     * reminder button was added the method changes nothing.
     */
    private void refreshReminderButton() {
        boolean isReminderSet = isReminderSet();
        int iconRes = isReminderSet ? R.drawable.ic_journey_report_remindering
                : R.drawable.ic_split_btn_reminder;
        int labelRes = isReminderSet ? R.string.add_next_stop_reminder
                : R.string.stop_reminder;

        if (reminderButton != null) {
            reminderButton.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            reminderButton.setText(labelRes);
        }

    }

    /**
     * The first stop (index 0) is not made current and gets no first-bus flag, but the list is
     * still redrawn. A station not on the line gives index −1, so it becomes current but causes no
     * scroll.
     */
    void scrollToStation(Station station) {
        int pos = lineData.getBusLine().stations.indexOf(station);
        if (pos != 0) {
            lineAdapter.setCurrentStation(station);
            station.setShowFirstBus(true);
        }
        lineAdapter.notifyDataSetChanged();
        if (pos - 1 >= 0) {
            listView.setSelection(pos - 1);
        }
    }

    /**
     * Handles the network search result. It picks the line whose busName equals the keyword, or
     * else the first line, and then builds the screen exactly as for a passed-in line.
     */
    class LineSearchDialogTask extends AsyncTaskCallback<LineSearchResult> {

        public LineSearchDialogTask(Activity activity, int titleRes, int messageRes) {
            super(activity, titleRes, messageRes);
        }

        @Override
        protected void onResult(LineSearchResult result) {
            if (result.result.isSuccess()) {
                if (result.lineList != null && result.lineList.lines.size() > 0) {
                    // matchingPos counts the lines checked before a match. With lines [10, 12, 15]
                    // and keyword 12, the loop stops at 1. With no match it ends at 3 and is reset
                    // to 0 below.
                    int matchingPos = 0;
                    for (LineList.BusLine line : result.lineList.lines) {
                        if (line.busName.equals(bundleParam.getKeyword())) {
                            lineData.busLine = line;
                            break;
                        }
                        matchingPos++;
                    }
                    if (lineData.busLine == null) {
                        matchingPos = 0;
                        lineData.busLine = result.lineList.lines.get(0);
                    }

                    applySearchResult(result, matchingPos);
                    setupLineView();
                    // The refresh button shows only now, so polling starts here as onResume
                    // starts it for a line handed in.
                    if (refreshButton.getVisibility() == View.VISIBLE) {
                        resumeRefresh();
                    }

                    String cityId = AbbusApplication.getInstance().getFavoriteManager().getCity();
                    // Only lines that show real-time data are saved to the real-data store, using
                    // the same index that applySearchResult used.
                    if (isRealtimeAvailable()) {
                        lineStore.saveRealdataLine(result.lineList.lines.get(matchingPos), cityId);
                    }
                } else {
                    // In station mode an empty result builds the cancelled-line dialog, whose OK
                    // button holds the finish listener. Other modes show a toast and close at
                    // once.
                    if (isStationMode()) {
                        buildCancelledDialog();
                    } else {
                        Toast.makeText(activity, R.string.no_result, Toast.LENGTH_LONG).show();
                        LineDetailActivity.this.finish();
                    }
                }
            } else {
                Toast.makeText(activity, result.result.getMessage(), Toast.LENGTH_LONG).show();
                LineDetailActivity.this.finish();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            LineDetailActivity.this.finish();
        }
    }

    /**
     * Both initializers run when the activity object is built, before onCreate, so setupActionBar
     * and setupRefresh can use them.
     */
    private PanelItemListener actionListener = new LineDetailButtonListener(this);
    private Handler handler = new LineDetailHandler(this);

    /**
     * Launch options for this screen, passed as "activity_param". Mode 100 is the default, and the
     * mode checks above test for 1, 5, 6, 7 and 8.
     */
    public static class BundleParam implements Parcelable, ResultType {

        public static final Creator<BundleParam> CREATOR = new BundleParamCreator();
        private int mode = 100;

        private int busIndex = 0;
        private int segmentIndex = 0;
        private TransferList transferList = null;
        private String startName;
        private String endName;
        private TransferList.Bus transferBus;
        private Boolean enabled = true;
        private String stationName;
        private List<FocusLine> focusLines;
        private String lineName;
        private String lineCode;
        private String routeName;
        private String cityName;
        private int selectedIndex;
        private LineList.BusLine busLine;
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setBusLine(LineList.BusLine busLine) {
            this.busLine = busLine;
        }

        public LineList.BusLine getBusLine() {
            return busLine;
        }


        public void setSelectedIndex(int i) {
            selectedIndex = i;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getLineCode() {
            return lineCode;
        }

        public void setLineCode(String lineCode) {
            this.lineCode = lineCode;
        }

        public String getRouteName() {
            return routeName;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setStationName(String name) {
            this.stationName = name;
        }

        public String getStationName() {
            return stationName;
        }

        public BundleParam() {
        }

        public void setFocusLines(List<FocusLine> focusLines) {
            this.focusLines = focusLines;
        }

        public void setMode(int value) {
            this.mode = value;
        }

        public void setBusIndex(int busIndex) {
            this.busIndex = busIndex;
        }

        public void setSegmentIndex(int segIndex) {
            this.segmentIndex = segIndex;
        }

        public void setTransferList(TransferList transferList) {
            this.transferList = transferList;
        }

        public int getMode() {
            return mode;
        }

        public int getBusIndex() {
            return busIndex;
        }

        /**
         * Fails an assertion rather than returning null, so callers may use the result directly.
         */
        public TransferList getTransferList() {
            Assert.assertNotNull(transferList);
            return transferList;
        }

        /**
         * busIndex selects the cluster. An index outside clusters throws from List.get, as does
         * segmentIndex in getCurrentSegment.
         */
        public TransferList.BusClusterData getCurrentCluster() {
            return transferList.clusters.get(busIndex);
        }

        public TransferList.BusSegmentData getCurrentSegment() {
            return transferList.clusters.get(busIndex).segments.get(segmentIndex);
        }

        public TransferList.Bus getTransferBus() {
            return transferBus;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Any field added to one
         * method must be added at the same position in the other, or every later value is read
         * shifted.
         */
        BundleParam(Parcel in) {
            mode = in.readInt();
            busIndex = in.readInt();
            segmentIndex = in.readInt();
            transferList = (TransferList) in.readParcelable(TransferList.class.getClassLoader());
            startName = ParcelUtil.readNullableString(in);
            endName = ParcelUtil.readNullableString(in);
            transferBus = (TransferList.Bus) in.readParcelable(TransferList.Bus.class.getClassLoader());
            enabled = ParcelUtil.readBoolean(in);
            stationName = ParcelUtil.readNullableString(in);
            lineName = ParcelUtil.readNullableString(in);
            lineCode = ParcelUtil.readNullableString(in);
            routeName = ParcelUtil.readNullableString(in);
            cityName = ParcelUtil.readNullableString(in);
            selectedIndex = in.readInt();
            busLine = (LineList.BusLine) in.readParcelable(LineList.BusLine.class.getClassLoader());
            keyword = ParcelUtil.readNullableString(in);
        }

        public void setTransferBus(TransferList.Bus transferBus) {
            this.transferBus = transferBus;
        }

        public String getSegmentName() {
            return getCurrentSegment().startName;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flag mask is 0.
            return 0;
        }

        public void setEnabled(Boolean value) {
            enabled = value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mode);
            dest.writeInt(busIndex);
            dest.writeInt(segmentIndex);
            dest.writeParcelable(transferList, flags);
            ParcelUtil.writeNullableString(dest, startName);
            ParcelUtil.writeNullableString(dest, endName);
            dest.writeParcelable(transferBus, flags);
            ParcelUtil.writeBoolean(dest, enabled.booleanValue());
            ParcelUtil.writeNullableString(dest, stationName);
            ParcelUtil.writeNullableString(dest, lineName);
            ParcelUtil.writeNullableString(dest, lineCode);
            ParcelUtil.writeNullableString(dest, routeName);
            ParcelUtil.writeNullableString(dest, cityName);
            dest.writeInt(selectedIndex);
            dest.writeParcelable(busLine, flags);
            ParcelUtil.writeNullableString(dest, keyword);
        }

    }

    /**
     * Builds a confirm dialog whose OK button hands its checkbox to ReminderClickListener. Cancel
     * has a null listener, so it only closes the dialog.
     */
    class ReminderConfirmDialog {
        final LineDetailActivity lineDetail = LineDetailActivity.this;

        public void showReminderConfirmDialog() {
            View diaView = getLayoutInflater().inflate(R.layout.dialog_reminder_conifirm, null);
            CheckBox cb = ((CheckBox) diaView.findViewById(R.id.cb));
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
                    LineDetailActivity.this.activity);
            dialog.setView(diaView)
                    .setTitle("提示")
                    .setPositiveButton(R.string.ok, new ReminderClickListener(this, cb))
                    .setNegativeButton("取消", null);
            dialog.create().show();
        }

    }

    /**
     * Passes the data from JourneyReportManager straight to openJourneyReport, which starts the
     * report screen.
     */
    private class JourneyReportCallback implements JourneyReportManager.OnDataReadyListener {

        @Override
        public void onDataReady(JourneyReportData data,
                                ContinueJourneyReportData continueJourneyReportData) {
            openJourneyReport(data, continueJourneyReportData);
        }
    }

    class RealTimeTaskListener implements TaskCallback {
        /**
         * Fixed at construction and may be null. Loading and arrival text are written only when it
         * is set.
         */
        Station station;

        public RealTimeTaskListener(Station station) {
            this.station = station;
        }

        @Override
        public void onTaskStart(TaskCallback callback) {
            if (station != null) {
                station.loadingText = "车辆信息加载中...";
                lineAdapter.notifyDataSetChanged();
            }

            busLoading = true;
            // Assumes the line already has a realTimeData object. valid stays true until a result
            // is handled.
            lineData.getBusLine().realTimeData.valid = true;

        }

        @Override
        public void onTaskComplete(TaskCallback callback, Object result, Exception lastException) {
            handleRealTimeResult(callback, (RealTimeData) result, lastException);
        }

        public void handleRealTimeResult(TaskCallback<RealTimeData> callback, RealTimeData realTimeData, Exception lastException) {

            // Processing goes on when the result has a non-zero version or the line shows
            // real-time data. The refresh button is shown only for a positive version. Any other
            // case hides the button and stops.
            if (realTimeData != null && realTimeData.version != 0 || isRealtimeAvailable()) {
                if (realTimeData != null && realTimeData.version > 0) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
            } else {
                refreshButton.setVisibility(View.GONE);
                return;
            }

            // In station mode with no stations loaded yet, the result is dropped and the loading
            // flags stay set.
            if (isStationMode()
                    && (lineData.getBusLine().stations == null || lineData.getBusLine().stations
                    .size() == 0)) {

                return;
            }

            busLoading = false;
            lineData.getBusLine().realTimeData.valid = false;
            updateRefreshTime();
            if (realTimeData != null) {
                CharSequence loadingText;
                if (station != null) {
                    // This cast relies on a non-null station only being captured while the
                    // real-time adapter is in use.
                    loadingText = ((StationAttentionAdapter) lineAdapter)
                            .buildArrivalText(realTimeData);
                    station.loadingText = loadingText;
                    lineAdapter.notifyDataSetChanged();
                }
                Analytics.logEvent(activity, "EVNET_ID_LINE_DETAIL_HAS_BUS_ON_LINE_COUNT");

                // The new data replaces the line's realTimeData with valid cleared, and
                // fillRealTime then applies it to the line.
                realTimeData.valid = false;
                lineData.getBusLine().realTimeData = realTimeData;

                lineData.getBusLine().fillRealTime();
            }

            lineAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Drives the fare and detail panel. Shadow visibility serves as the open/closed state that
     * isShadowVisible reports to the listener classes built with this animator.
     */
    public class PanelAnimator {
        final LineDetailActivity lineDetail = LineDetailActivity.this;
        int pendingState = 0;
        /**
         * Duration in milliseconds shared by the slide, arrow and price animations.
         */
        private int animDuration = 400;

        /**
         * Must run after the views are found. setupListView calls it before setting the adapter.
         */
        public void bindListeners() {
            timeLayout.setOnClickListener(new PanelToggleListener(PanelAnimator.this));
            bindScrollListener();
            bindShadowClick();
        }

        private void bindShadowClick() {
            shadowLayout.setOnClickListener(new PanelButtonListener(PanelAnimator.this));
        }

        private void bindScrollListener() {
            listView.setOnScrollListener(new PanelScrollListener(PanelAnimator.this));
        }

        /**
         * panelVisible is the state before the call, so false means open. Opening first shows the
         * shadow and panel, scrolls the panel to its top and whitens the split line. The slide
         * moves from −height to 0 to open and from 0 to −height to close, e.g. −300 to 0 for a 300
         * px panel. fillAfter keeps the end position, and SlideOutAnimationListener handles the
         * end.
         */
        public void slidePanel(final boolean panelVisible) {
            // A slide already running blocks a new one, so repeated taps cannot stack animations.
            if (detailPanel.getAnimation() != null) {
                return;
            }
            if (!panelVisible) {
                shadowLayout.setVisibility(View.VISIBLE);

                detailPanel.setVisibility(View.VISIBLE);
                ((ScrollView) detailPanel).fullScroll(View.FOCUS_UP);
                detailPanel.invalidate();
                splitView.setBackgroundColor(Color.WHITE);
            }
            int startY = panelVisible ? 0 : -detailPanel.getHeight();
            int toY = panelVisible ? -detailPanel.getHeight() : 0;
            TranslateAnimation trans = new TranslateAnimation(0, 0, startY, toY);
            trans.setDuration(animDuration);
            trans.setFillAfter(true);
            trans.setFillEnabled(true);
            trans.setAnimationListener(new SlideOutAnimationListener(this, panelVisible));
            detailPanel.startAnimation(trans);
        }

        /**
         * The direction comes from shadow visibility, not the argument. With the shadow shown the
         * arrow turns from −180° to 0°, otherwise from 0° to −180°, around its center.
         */
        final void rotateExpandArrow(final boolean panelVisible) {
            int startDegree = isShadowVisible() ? -180 : 0;
            int toDegree = isShadowVisible() ? 0 : -180;

            RotateAnimation rotate = new RotateAnimation(startDegree, toDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(animDuration);// 动画执行的时间
            rotate.setFillAfter(true);
            rotate.setInterpolator(new LinearInterpolator());
            expandArrow.startAnimation(rotate);
        }

        /**
         * Moves the floating fare label between the outer label and the panel label. Offsets are
         * relative to animText's own window position. With outer at (40,200), panel at (40,520)
         * and animText at (0,100), closing (true) runs from (40,420) to (40,100). The label it
         * leaves is hidden, and SlideInAnimationListener handles the end.
         */
        final void animatePrice(final boolean panelVisible) {
            if (animText.getAnimation() != null) {
                return;
            }
            if (!panelVisible) {

                ((ScrollView) detailPanel).fullScroll(View.FOCUS_UP);
                detailPanel.invalidate();
            }
            int[] outLocation = new int[2];
            outTicketText.getLocationInWindow(outLocation);
            int[] panelLocation = new int[2];
            inTicketLayout.getLocationInWindow(panelLocation);
            int[] animTextLocation = new int[2];
            animText.getLocationInWindow(animTextLocation);

            int startX = panelVisible ? panelLocation[0] - animTextLocation[0] : outLocation[0] - animTextLocation[0];
            int startY = panelVisible ? panelLocation[1] - animTextLocation[1] : outLocation[1] - animTextLocation[1];
            int toX = panelVisible ? outLocation[0] - animTextLocation[0] : panelLocation[0] - animTextLocation[0];
            int toY = panelVisible ? outLocation[1] - animTextLocation[1] : panelLocation[1] - animTextLocation[1];

            animText.setVisibility(View.VISIBLE);

            if (panelVisible) {
                inTicketLayout.setVisibility(View.INVISIBLE);

            } else {
                outTicketText.setVisibility(View.INVISIBLE);
            }

            TranslateAnimation trans2 = new TranslateAnimation(startX, toX, startY, toY);
            trans2.setDuration(animDuration);
            trans2.setAnimationListener(new SlideInAnimationListener(this, panelVisible));
            animText.startAnimation(trans2);
        }

        /**
         * Skips when an animation is running or the header already has the requested visibility.
         * Only VISIBLE and INVISIBLE are compared, then a 700 ms vertical slide runs.
         */
        final void fadeHeaderTop(boolean visible) {
            if (headerTop.getAnimation() != null) {
                return;
            }
            if (visible && headerTop.getVisibility() == View.VISIBLE) {
                return;
            } else if (!visible && headerTop.getVisibility() == View.INVISIBLE) {
                return;
            }
            AnimationHelper.slideVertical(headerTop, 700, visible);
        }

        final boolean isShadowVisible() {
            return shadowLayout.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Same shape as ReminderConfirmDialog: ConfirmClickListener receives the checkbox, and the
     * negative button only closes the dialog.
     */
    class SeeMapConfirmDialog {
        final LineDetailActivity lineDetail = LineDetailActivity.this;

        public void showSeeMapDialog() {
            View diaView = getLayoutInflater().inflate(R.layout.see_map_conifirm_dialog, null);
            CheckBox cb = ((CheckBox) diaView.findViewById(R.id.cb));
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
                    LineDetailActivity.this.activity);
            dialog.setView(diaView).setPositiveButton("确定查看", new ConfirmClickListener(this, cb))
                    .setNegativeButton("放弃查看", null);
            dialog.create().show();
        }
    }

}
