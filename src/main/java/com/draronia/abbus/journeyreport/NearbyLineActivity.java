/*
 * Lists bus lines near the user's location so one can be picked for station reporting, and swaps
 * in an entrance panel while a journey report is unfinished. onCreate wires the views, works out
 * the journey state, builds the list adapter, starts locating and registers two broadcast
 * receivers that onDestroy unregisters. Lines that arrive from loading are held in the shared
 * nearbyLines list. refreshList copies that list, filtered by searchKeyword when one is set, into
 * NearbyLineAdapter. startRealTimeQuery merges arrival data into those same NearbyLineData objects
 * and then redraws the list. Many listener and task objects are built with the activity itself as
 * an argument.
 */
package com.draronia.abbus.journeyreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bean.VoiceInputHelper;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.communityreport.NearbyLineData;
import com.draronia.abbus.communityreport.NearbyLineDataList;
import com.draronia.abbus.communityreport.ReportData;
import com.draronia.abbus.line.LineDetailActivity;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.personalcenter.SetPhoneActivity;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.LocateDialogHelper;
import com.draronia.abbus.widget.NearByLineItemsPanel;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.widget.SingleLineTextView;

import java.util.ArrayList;
import java.util.List;

public class NearbyLineActivity extends BaseActivity {

    View                     noStationView;
    private RelativeLayout   searchInputPanel;
    private View             refreshButton;
    /**
     * 显示报站界面
     */
    private LinearLayout     journeyReportPanel;
    /**
     * 没有候选的时候
     */
    private RelativeLayout   noNearbyLinesPanel;
    /**
     * 报站线路名称
     */
    private TextView         journeyReportLineText;
    /**
     * 当前线路运行状态
     */
    private TextView         runningStateText;
    /**
     * 最近一次报站返回的下一站
     */
    private TextView         nextStationText;
    /**
     * 用于标识报站中还是报站结束
     */
    private TextView         journeyReportStateText;
    /**
     * 候选列表
     */
    private ListView         nearbyLineList;
    /**
     * 报站之后给予用户操作反馈
     */
    private TextView         reportSuccessPrompt;
    LocateDialogHelper       locator;
    ProgressDialog           locatingDialog;
    NearbyLineAdapter        adapter;
    Location                 location;
    private DatabaseHelper   locationHelper;
    private ReportData       reportData;
    /**
     * Read in onResume: when true, a fresh location request is made and the flag is reset, so it
     * takes effect on one resume only.
     */
    boolean                  pendingRefresh;
    private int              reportStep;
    private RealTimeDataTask realTimeTask;
    JourneyReportData        journeyReport;
    ImageView                promptImage;

    private VoiceInputHelper voiceHelper;
    private EditText         stationEdit;
    View                     voiceButton;
    private TextView         searchTextView;
    private LinearLayout     searchInputContainer;
    /**
     * Replaced as a whole by NearbyLineLoadTask, and only when the result is non-empty. The
     * adapter keeps its own copy of the list but shares the element objects.
     */
    List<NearbyLineData>     nearbyLines          = new ArrayList<NearbyLineData>();
    /**
     * An empty keyword keeps every line in filterLines, because String.contains("") is always
     * true.
     */
    String                   searchKeyword        = "";
    boolean                  onJourney            = false;
    /**
     * Handed to LocateDialogHelper, and receives a message with what = 3 after nearby lines load.
     */
    Handler                  handler              = new NearbyLineHandler(this);
    private TextWatcher      textWatcher          = new SearchTextWatcher(this);
    private LocationCallback locationCallback     = new NearbyLocateListener(this);
    private Runnable         locateRunnable       = new LocateRunnable(this);
    private BroadcastReceiver refreshReceiver     = new JourneyReportRefreshReceiver(this);
    private BroadcastReceiver helpReceiver        = new HelpSuccessReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: locator must exist before locate(), because requestLocation shows
        // its dialog through it. initViews must run before initState, because refreshJourneyState
        // touches the views. journeyReport is still null at this point, so the journey labels are
        // filled only later, in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_nearby_line);
        setTitle(R.string.want_report_station);
        locator = new LocateDialogHelper(handler);
        initViews();
        initState();
        initListeners();
        locate();
        initRefreshButton();
        // Both receivers are unregistered in onDestroy. Unregistering a receiver that was never
        // registered throws, so registration and unregistration must stay paired.
        registerReceiver(refreshReceiver, new IntentFilter("ACTION_REFRESH_JOUREY_REPORT_DATA"));
        registerReceiver(helpReceiver, new IntentFilter("ACTION_HELP_SUCCESS"));
    }

    private void initRefreshButton() {
        refreshButton = adDdisabledActionBarButton(R.drawable.icon_refresh_right);
        refreshButton.setClickable(true);
        refreshButton.setOnClickListener(new SearchTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshJourney runs first so that refreshJourneyState reads the current journey report
        // rather than a stale one.
        refreshJourney();
        refreshJourneyState();
        if (pendingRefresh) {
            requestLocation();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(helpReceiver);
        UiHelper.hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 100 triggers a new location request on return, whatever the resultCode is.
        if (requestCode == 100) {
            requestLocation();
        }
        // 300 is the request code that onVoiceClick passes to startVoiceInput. The recognised text
        // is put into stationEdit, which fires the search TextWatcher.
        if (requestCode == 300) {
            String keyword = voiceHelper.parseResult(resultCode, data);
            stationEdit.setText(keyword);
        }

    }

    private void initViews() {
        nearbyLineList = (ListView) findViewById(R.id.nearbyLineLv);
        noNearbyLinesPanel = (RelativeLayout) findViewById(R.id.noNearbyLinesRl);
        journeyReportPanel = (LinearLayout) findViewById(R.id.journeyReportEntrancePanel);
        journeyReportLineText = (TextView) findViewById(R.id.journeyReportLineTv);
        runningStateText = (TextView) findViewById(R.id.runningStateTv);
        nextStationText = (TextView) findViewById(R.id.nextStationTv);
        journeyReportStateText = (TextView) findViewById(R.id.journeyReportStateTv);
        reportSuccessPrompt = (TextView) findViewById(R.id.reportSuccessPromptTv);

        voiceHelper = AbbusApplication.getInstance().getActivityHelper(this);
        stationEdit = (EditText) findViewById(R.id.edit_station);
        stationEdit.addTextChangedListener(textWatcher);
        searchTextView = (TextView) findViewById(R.id.tv_line_searchText);
        searchInputContainer = (LinearLayout) findViewById(R.id.ll_line_searchInput);
        voiceButton = findViewById(R.id.voice);
        noStationView = findViewById(R.id.tv_no_station);
        searchInputPanel = (RelativeLayout) findViewById(R.id.rl_search_input);
    }

    private void initState() {
        refreshJourneyState();
        setupAdapter();
    }

    private void initListeners() {
        searchTextView.setOnClickListener(new PersonalItem(this));
        nearbyLineList.setOnTouchListener(new ListTouchListener(this));
    }

    public void onVoiceClick(View view) {
        if (voiceHelper != null) {
            voiceHelper.startVoiceInput(300);
        }
    }

    public void onSearchTextClick(View view) {
        // The search input opens only when there are lines to filter. With an empty list the tap
        // does nothing.
        if ((nearbyLines != null) && (!nearbyLines.isEmpty())) {
            searchTextView.setVisibility(View.GONE);
            searchInputPanel.setVisibility(View.VISIBLE);

            stationEdit.setFocusable(true);
            stationEdit.requestFocusFromTouch();

            UiHelper.showKeyboard(stationEdit);
        }
    }

    public void onCancelClick(View view) {
        searchTextView.setVisibility(View.VISIBLE);
        searchInputPanel.setVisibility(View.GONE);

        // Clearing the text also notifies textWatcher, because setText fires TextWatcher
        // callbacks.
        stationEdit.setText("");
        UiHelper.hideKeyboard(this);
    }

    final List<NearbyLineData> filterLines() {
        // Keeps a line when its remark contains searchKeyword, preserving list order. For example,
        // the keyword "A" keeps a line whose remark is "xAy" and drops one whose remark is "B".
        List<NearbyLineData> filtedLines = new ArrayList<NearbyLineData>();
        for (NearbyLineData line : nearbyLines) {
            if (line.getRemark().contains(searchKeyword)) {
                filtedLines.add(line);
            }
        }
        return filtedLines;
    }

    private void setupAdapter() {
        setupPromptImage();
        adapter = new NearbyLineAdapter();
        nearbyLineList.setAdapter(adapter);
    }

    private void setupPromptImage() {
        promptImage = (ImageView) findViewById(R.id.promptIv);
        if (AbbusApplication.getInstance().getFavoriteManager().getGreenTripManager().isActivePeriod()) {
            promptImage.setImageResource(R.drawable.icon_nearby_lines_during_green_trip);
        } else {
            promptImage.setImageResource(R.drawable.icon_nearby_lines);
        }
    }

    private void updateEmptyState() {
        // The list and the empty panel are mutually exclusive. Only nearbyLines decides which one
        // shows, not the filtered result.
        if (nearbyLines.size() > 0) {
            nearbyLineList.setVisibility(View.VISIBLE);
            noNearbyLinesPanel.setVisibility(View.GONE);
        } else {
            noNearbyLinesPanel.setVisibility(View.VISIBLE);
            nearbyLineList.setVisibility(View.GONE);
        }
    }

    final void refreshJourneyState() {
        // The flag comes from JourneyReportManager, not from journeyReport. The panel can
        // therefore be visible while journeyReport is null, and the labels then keep their
        // previous text.
        onJourney = JourneyReportManager.hasUnfinishedReport();
        if (onJourney) {
            journeyReportPanel.setVisibility(View.VISIBLE);
            findViewById(R.id.promptIv).setVisibility(View.GONE);
            searchInputContainer.setVisibility(View.GONE);

            // Null on the first call, made from initState before setupAdapter has run.
            if (adapter != null) {
                adapter.refresh(nearbyLines);
            }
            journeyReportPanel.setOnClickListener(new NearbyClickListener(this));

            if (journeyReport != null) {
                journeyReportLineText.setText(journeyReport.busLine.getDisplayName());
                // "已到达" is shown when the user is at the next or the nearest station, or when
                // isServiceRunning is true. Otherwise "下站开往" is shown.
                if (journeyReport.currentPosition.isAtNextStation() || journeyReport.currentPosition.isAtNearestStation()
                        || journeyReport.isServiceRunning(this)) {
                    runningStateText.setText("已到达");
                } else {
                    runningStateText.setText("下站开往");
                }
                // The next station takes precedence. The nearest station is shown only when the
                // user is not at the next station but is at the nearest one.
                if (journeyReport.currentPosition.isAtNextStation()) {
                    nextStationText.setText(journeyReport.currentPosition.nextStation.stationName);
                } else if (journeyReport.currentPosition.isAtNearestStation()) {
                    nextStationText.setText(journeyReport.currentPosition.nearestStation.stationName);
                } else {
                    nextStationText.setText(journeyReport.currentPosition.nextStation.stationName);
                }

                if (journeyReport.isServiceRunning(this)) {
                    journeyReportStateText.setText("报站结束");
                } else {
                    journeyReportStateText.setText("报站中");
                }
            }
        } else {
            findViewById(R.id.promptIv).setVisibility(View.VISIBLE);
            journeyReportPanel.setVisibility(View.GONE);
            searchInputContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no last location or a stale one, a fresh request is made at once. Otherwise the
     * helper's last location is taken and the locate runnable is posted.
     */
    private void locate() {
        locationHelper = AbbusApplication.getInstance().getDbHelper();
        // Stores locationHelper for later use by requestLocation, so locate() must run before any
        // requestLocation call.
        if (locationHelper.isLocationExpired()) {
            requestLocation();
        } else {
            // 使用缓存的定位结果
            location = locationHelper.getLastLocation();
            scheduleLocate();
        }
    }

    private void refreshJourney() {
        journeyReport = AbbusApplication.getInstance().getFavoriteManager().getJourneyReport();
    }

    final void hideReportSuccessPrompt() {
        reportSuccessPrompt.setVisibility(View.GONE);
    }

    /**
     * 更新
     */
    final void refreshList() {
        updateEmptyState();
        if (nearbyLines.size() > 0) {
            // A blank or whitespace-only keyword, or an unfinished journey report, shows the full
            // list and clears the search field. Otherwise only matching lines are shown. When
            // nearbyLines is empty the adapter is not refreshed, but updateEmptyState hides the
            // list anyway.
            if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(searchKeyword.trim())
                    || JourneyReportManager.hasUnfinishedReport()) {
                stationEdit.setText("");
                adapter.refresh(nearbyLines);
            } else {
                adapter.refresh(filterLines());
            }
        }
    }

    /**
     * 根据报站结果更新对应线路的计数
     */
    protected void updateReportCount(boolean isOK) {
        // The target comes from setReportTarget, which stores the line name in stationId, so
        // matching is by line name. With no target, nothing changes. When a line matches and isOK
        // is true, its status is set to 0 and its rank goes from, say, 2 to 3. When isOK is false,
        // its position is increased by one instead.
        if (reportData != null) {
            for (int i = 0; i < nearbyLines.size(); i++) {
                NearbyLineData oldLineData = nearbyLines.get(i);
                if (oldLineData.lineName.equals(reportData.stationId)) {
                    if (isOK) {
                        oldLineData.status = 0;
                        oldLineData.setRank(oldLineData.getRank() + 1);
                    } else {
                        oldLineData.setPosition(oldLineData.getPosition() + 1);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------//
    // 启动定位
    // ------------------------------------------------------------------------//
    final void requestLocation() {
        // Without a network only a toast appears and no dialog is shown. The what = 1 message is
        // handed to the locating dialog helper along with the cancel listener.
        if (DeviceUtil.isNetworkAvailable()) {
            Message message = new Message();
            message.what = 1;
            showLocatingDialog(message);
            locationHelper.requestLocation(locationCallback);
        } else {
            UiHelper.showToastById(this, R.string.check_net_work);
        }
    }

    private void scheduleLocate() {
        if (DeviceUtil.isNetworkAvailable()) {

            if (locateRunnable != null) {
                // Runs locateRunnable after 200 ms on the UI handler. The network check is
                // repeated here because the cached-location path in locate() comes here directly.
                handler.postDelayed(locateRunnable, 200L);
            }
        } else {
            UiHelper.showToastById(this, R.string.check_net_work);

        }
    }

    final void handleLocateResult(boolean result) {
        // On success the same delayed runnable is scheduled as for a cached location. On failure a
        // dialog offers to relocate, open settings or give up.
        if (result) {
            scheduleLocate();
        } else {
            showLocateFailDialog();
        }
    }

    private void showLocatingDialog(Message message) {
        locatingDialog = locator.show(this, R.string.locate, R.string.locating, new NearbyCancelListener(this), message);
    }

    final void loadJourneyReport(NearbyLineData item) {
        // The manager is keyed by the chosen line name. When its data is ready,
        // JourneyReportCallback opens JourneyReportActivity with that data.
        new JourneyReportManager(new JourneyReportCallback(), this, item.lineName, null, null).checkAndStart();
    }

    final void setReportTarget(NearbyLineData item) {
        // A null item leaves the previous target in place rather than clearing it.
        if (item != null) {
            reportData = new ReportData();
            reportData.stationId = item.lineName;
        }
    }

    final void openLineDetail(NearbyLineData item) {
        // The BusLine object only carries the line name into the keyword. LineDetailActivity
        // receives a BundleParam with mode 2 under the key "activity_param".
        LineList.BusLine busLine = new LineList.BusLine();
        busLine.busName = item.lineName;

        Intent intent = new Intent(this, LineDetailActivity.class);

        LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();
        param.setMode(2);
        param.setKeyword(busLine.busName);
        intent.putExtra("activity_param", param);
        startActivity(intent);
    }

    // ------------------------------------------------------------------------//
    // 页面间的跳转
    // ------------------------------------------------------------------------//
    final void startSetPhone() {
        Intent intent = new Intent(NearbyLineActivity.this, SetPhoneActivity.class);
        startActivity(intent);
    }

    final void startGreenTripRecord() {
        Intent intent = new Intent(this, GreenTripRecordActivity.class);
        startActivity(intent);
    }

    final void startJourneyReport(JourneyReportData journeyReport, ContinueJourneyReportData continueData) {
        Intent intent = new Intent(NearbyLineActivity.this, JourneyReportActivity.class);
        // Each extra is added only when it is non-null, so JourneyReportActivity can receive
        // either one, both or neither.
        if (journeyReport != null) {
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", journeyReport);
        }
        if (continueData != null) {
            intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA", continueData);
        }
        startActivity(intent);
    }

    // ------------------------------------------------------------------------//
    // 定位失败 - 提示定位失败
    // ------------------------------------------------------------------------//
    private void showLocateFailDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        AlertDialog dialog = dialogBuilder.create();
        View dialogContainer = View.inflate(this, R.layout.dialog_locate_fail, null);
        Button reLocateBtn = (Button) dialogContainer.findViewById(R.id.reLocateBtn);
        // Each of the three buttons receives the dialog so that its listener can dismiss it. The
        // view is set with zero spacing on all four sides.
        reLocateBtn.setOnClickListener(new NearbyDismissListener(this, dialog));

        Button openGpsBtn = (Button) dialogContainer.findViewById(R.id.openGpsBtn);
        openGpsBtn.setOnClickListener(new SettingsClickListener(this, dialog));

        Button giveUpBtn = (Button) dialogContainer.findViewById(R.id.giveUpBtn);
        NearbyDialogDismissListener onClickListener = new NearbyDialogDismissListener(this, dialog);
        giveUpBtn.setOnClickListener(onClickListener);
        dialog.setView(dialogContainer, 0, 0, 0, 0);
        dialog.show();
    }

    // 网络出错之后进行提示
    public void showError(Exception e) {
        NetworkErrorHandler.showNetworkError(this, e);
    }

    public CharSequence buildArrivalText(NearbyLineData data) {
        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        // Reads only the first merged entry. Callers must make sure realTimeData.lines is not
        // empty, as bindRealData does.
        BusOnLine busOnLine = data.realTimeData.lines.get(0);
        String stopCount = busOnLine.getStopCount() + "";

        StringBuilder strArrival = new StringBuilder();

        // "Just arrived" needs both a stop count of 0 and hasArrived(). A count of 0 without
        // hasArrived still produces the "0站后到达" form.
        boolean hasArrived = busOnLine.getStopCount() == 0 && busOnLine.hasArrived();

        if (hasArrived) {
            strArrival.append("刚刚到达");
        } else {
            // With a stop count of 3 the string becomes "##3站##后到达" followed by the start station.
            // The "##" markers are passed to UiHelper.applySpans as the delimiter, together with
            // one red span. In the arrived case the span list is empty.
            strArrival.append("##" + stopCount + "站" + "##" + "后" + "到达");
            spans.add(new ForegroundColorSpan(android.graphics.Color.RED));
        }
        strArrival.append(data.startStation);
        return UiHelper.applySpans(strArrival.toString(), spans, "##");
    }

    final void startRealTimeQuery() {
        if (DeviceUtil.isNetworkAvailable()) {
            // Any earlier query is asked to cancel before a new one starts, so results from
            // overlapping requests are less likely to be merged twice.
            if (realTimeTask != null) {
                realTimeTask.cancel(true);
            }
            RealTimeDataTask.RealTimeRequest param = buildRealTimeParam();
            realTimeTask = new RealTimeDataTask(new RealTimeCallback(), param);
            realTimeTask.execute();
        }
    }

    private RealTimeDataTask.RealTimeRequest buildRealTimeParam() {
        // Built from the current nearbyLines, so a query started before lines load sends an empty
        // line parameter.
        RealTimeDataTask.RealTimeRequest param = new RealTimeDataTask.RealTimeRequest();
        param.city = AbbusApplication.getInstance().getFavoriteManager().getCity();
        param.stationName = buildLineParam();
        param.lineType = 1;
        param.intervalLevel = 0;
        param.needUserInfo = 0;
        return param;
    }

    private String buildLineParam() {
        StringBuilder lineParam = new StringBuilder();

        // Two lines, with start stations A and B and line names 5 and 12, give "A@5;B@12". The
        // semicolon goes only between entries, and an empty list gives "".
        for (int i = 0; i < nearbyLines.size(); i++) {
            NearbyLineData item = nearbyLines.get(i);
            lineParam.append(item.startStation);
            lineParam.append("@");
            lineParam.append(item.lineName);
            if (i < nearbyLines.size() - 1) {
                lineParam.append(";");
            }
        }
        return lineParam.toString();
    }

    class RealTimeCallback implements TaskCallback<RealTimeData> {

        public RealTimeCallback() {
        }

        @Override
        public void onTaskStart(TaskCallback<RealTimeData> task) {

        }

        @Override
        public void onTaskComplete(TaskCallback<RealTimeData> task, RealTimeData result, Exception exception) {
            onRealTimeResult(task, result, exception);
        }

        public void onRealTimeResult(TaskCallback<RealTimeData> cb, RealTimeData result, Exception exception) {
            // The adapter is notified even on error or a null result, so the rows redraw with
            // whatever data they already hold.
            if ((exception == null) && (result != null)) {
                mergeRealTimeData(result);
            }
            adapter.notifyDataSetChanged();
        }

        private void mergeRealTimeData(RealTimeData result) {
            // Each result entry is appended to every nearby line whose lineName equals that
            // entry's getState(). Entries accumulate across calls and are not replaced, and
            // buildArrivalText shows only the first entry.
            for (int i = 0; i < nearbyLines.size(); i++) {
                NearbyLineData data = nearbyLines.get(i);
                for (int j = 0; j < result.lines.size(); j++) {
                    BusOnLine line = result.lines.get(j);
                    if (data.lineName.equals(line.getState())) {
                        data.realTimeData.lines.add(line);
                    }
                }
            }
        }

    }

    class NearbyLineLoadTask extends AsyncTaskCallback<NearbyLineDataList> {

        public NearbyLineLoadTask(Activity owner, int indicator, int id) {
            super(owner, indicator, id);
        }

        @Override
        protected void onResult(NearbyLineDataList result) {
            // A null or empty result keeps the previous list. refreshList still runs, so the empty
            // state and the filter are reapplied either way.
            if ((result != null) && (result.lines.size() > 0)) {
                nearbyLines = result.lines;
                sendUpdateMessage();
            }
            refreshList();
        }

        private void sendUpdateMessage() {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    }

    // ------------------------------------------------------------------------//
    // 成员类型
    // ------------------------------------------------------------------------//
    class NearbyLineAdapter extends BaseAdapter {

        /**
         * A private copy of the data. Changes to nearbyLines reach the list only through refresh,
         * but changes to the shared NearbyLineData objects show after notifyDataSetChanged.
         */
        private List<NearbyLineData> items = new ArrayList<NearbyLineData>();

        private NearbyLineAdapter() {
        }

        public void refresh(List<NearbyLineData> list) {
            // Clears and then adds the given list, so passing the adapter's own items list would
            // empty it.
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row keeps the listeners and visibility set for its previous item, which
            // is why every bind step below sets both branches.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_choose_nearby_line, parent, false);
            }

            NearbyLineData item = (NearbyLineData) getItem(position);
            if (item != null) {
                Log.d("getView", "---------------New了一个新View");
                bindItemClick(position, view, item);
                bindLineInfo(view, item);
                bindGetOnButton(view, item);
                bindCountViews(position, view, item);
                bindRealDataPanel(position, view, item);
                bindRealData(view, item);
            }
            return view;
        }

        private void bindRealData(View view, NearbyLineData item) {
            SingleLineTextView realDataTextView = (SingleLineTextView) view.findViewById(R.id.realDataTv);
            if (item.realTimeData.lines.size() > 0) {
                realDataTextView.setVisibility(View.VISIBLE);
                realDataTextView.setTextColor(android.graphics.Color.BLACK);
                realDataTextView.setText(buildArrivalText(item));
            } else {
                realDataTextView.setVisibility(View.GONE);
            }

        }

        private void bindRealDataPanel(int position, View view, NearbyLineData item) {
            LinearLayout realDataLayout = (LinearLayout) view.findViewById(R.id.realDataPanel);
            // Whether the panel is shown depends on the realtime bus manager, independently of
            // whether any realtime data has been merged for this item.
            if (AbbusApplication.getInstance().getRealtimeBusManager().isRealTimeAvailable(item)) {
                realDataLayout.setVisibility(View.VISIBLE);
            } else {
                realDataLayout.setVisibility(View.GONE);
            }
        }

        private void bindCountViews(int position, View view, NearbyLineData item) {
            // 报站和求助面板不显示
            LinearLayout reportAndHelpLayout = (LinearLayout) view.findViewById(R.id.reportAndHelpLl);
            reportAndHelpLayout.setVisibility(View.GONE);
            TextView reportCount = (TextView) view.findViewById(R.id.reportCountTv);
            reportCount.setText(item.getRank() + "");
            // Both counters are shown together whenever either the rank or the position is
            // positive. For example, rank 0 with position 2 shows both counters, "0" and "2". Both
            // counters are hidden only when both values are 0 or below.
            if ((item.getRank() <= 0) && (item.getPosition() <= 0)) {
                reportCount.setVisibility(View.GONE);
            } else {
                reportCount.setVisibility(View.VISIBLE);
            }

            TextView helpCount = (TextView) view.findViewById(R.id.helpCountTv);
            helpCount.setText(item.getPosition() + "");
            if ((item.getRank() > 0) || (item.getPosition() > 0)) {
                helpCount.setVisibility(View.VISIBLE);
            } else {
                helpCount.setVisibility(View.GONE);
            }
        }

        private void bindGetOnButton(View view, NearbyLineData item) {
            Button getonCarButton = (Button) view.findViewById(R.id.getonCarBtn);
            getonCarButton.setOnClickListener(new GetOnClickListener(this, item));
        }

        private void bindLineInfo(View view, NearbyLineData item) {
            TextView lineTextView = (TextView) view.findViewById(R.id.nearbyLineTv);
            lineTextView.setText(item.getShortName());

            NearByLineItemsPanel panel = (NearByLineItemsPanel) view.findViewById(R.id.nearByLineItemsPanel);
            panel.setData(item);
            // The panel receives the current keyword on every bind, so rows match the active
            // search without the panel being rebuilt.
            panel.setSearchKeyWord(searchKeyword);
            panel.refreshView();

        }

        private void bindItemClick(int position, View view, NearbyLineData item) {
            LinearLayout lineWrapper = (LinearLayout) view.findViewById(R.id.nearbyLineLl);
            lineWrapper.setOnClickListener(new ItemClickListener(this, item));
        }
    }

    private class JourneyReportCallback implements JourneyReportManager.OnDataReadyListener {

        @Override
        public void onDataReady(JourneyReportData journeyReport, ContinueJourneyReportData lastJourneyReport) {
            startJourneyReport(journeyReport, lastJourneyReport);
        }

    }

    /**
     * Claims the award of the stored journey report.
     */
    class JourneyReportAwardTask {
        void fetchAward() {
            // Does nothing without a stored journey report or when pathPoints is empty. pathPoints
            // is sent as the report id, and the task is started with a null first argument.
            if (journeyReport != null && !TextUtils.isEmpty(journeyReport.pathPoints)) {
                com.draronia.abbus.journeyreport.JourneyReportAwardTask.AwardRequest request =
                        new com.draronia.abbus.journeyreport.JourneyReportAwardTask.AwardRequest();
                request.reportId = journeyReport.pathPoints;
                new com.draronia.abbus.journeyreport.JourneyReportAwardTask(null, request).execute();
            }
        }
    }

    class ConfirmPhoneDialog {
        public void showConfirmDialog() {
            LayoutInflater inflater = getLayoutInflater();
            View content = inflater.inflate(R.layout.dialog_set_phone_conifirm, null);
            TextView label = (TextView) content.findViewById(R.id.tv);
            // A reportStep of 1 selects the first-report message. Any other value selects the
            // general one. Both buttons receive the checkbox so they can read its state.
            if (reportStep == 1) {
                label.setText(R.string.first_report_success_but_no_phone);
            } else {
                label.setText(R.string.report_success_but_no_phone);
            }
            CheckBox checkBox = (CheckBox) content.findViewById(R.id.cb);
            AlertDialog.Builder builder = new AlertDialog.Builder(NearbyLineActivity.this);
            builder.setView(content).setTitle(R.string.prompt)
                    .setPositiveButton(R.string.submit_phone, new LoadListener(this, checkBox))
                    .setNegativeButton(R.string.give_up_submit_phone, new SuggestTask(this, checkBox));
            builder.create().show();
        }

    }

}
