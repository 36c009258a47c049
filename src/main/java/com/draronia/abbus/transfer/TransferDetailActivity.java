/*
 * Shows the route options of one transfer search as swipeable pages, with a button bar for
 * favoriting, sending, correcting, journey reports and arrival reminders. onCreate first restores
 * a TransferDetailState, either from the instance retained across rotation or from intent extras,
 * and finishes at once when neither is present. It then builds the pager and buttons, selects the
 * page at state.index and registers two broadcast receivers that onDestroy unregisters. Most
 * actions read the shared state and its index of the selected cluster, while page changes, clicks
 * and broadcasts are handled by separate listener classes that receive this activity. When a
 * cluster lacks pass-depot data during an online query, a TransferSearchTask fetches it again, and
 * onTransferRefreshed swaps in the new cluster before finishing the pending action.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import cn.sharesdk.framework.utils.BitmapHelper;
import cn.sharesdk.onekeyshare.SharedActivity;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.journeyreport.ContinueJourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportStarter;
import com.draronia.abbus.journeyreport.JourneyReportTaskQueue;
import com.draronia.abbus.journeyreport.RealTimeDataTask;
import com.draronia.abbus.journeyreport.RealTimeDataTask.RealTimeRequest;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.abbus.transfer.TransferList.Bus;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.transfer.TransferList.BusSegmentData;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.ShareHelper.ShareData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.abbus.widget.BusTransferListView;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.widget.ButtonBar;
import com.draronia.common.widget.ChatLauncher;
import com.draronia.common.widget.IndicatorViewPager;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferDetailActivity extends BaseActivity {

    /**
     * Everything needed to rebuild the screen; onRetainNonConfigurationInstance returns this
     * object so a rotation reuses it instead of parsing the intent again.
     */
    public static class TransferDetailState {
        public TransferList transferList;
        public int index;
        /**
         * -1 means unset; any value >= 0 wins over index in getEffectiveIndex and stops
         * restoreState and fillTransferIntent from using transferSearchParams.
         */
        public int queryIndex = -1;
        public String startName;
        public String endName;
        public String startXY;
        public String endXY;
        public boolean exchangeMode;

        /**
         * Example: index 2 with queryIndex -1 gives 2, while queryIndex 0 gives 0 whatever index
         * holds.
         */
        public int getEffectiveIndex() {
            return queryIndex >= 0 ? queryIndex : index;
        }

        /**
         * Returns null only when the list or its clusters are missing or empty; an index out of
         * range on a non-empty list still throws from List.get.
         */
        public BusClusterData getCluster(int index) {
            if (transferList != null
                    && transferList.clusters != null
                    && transferList.clusters.size() > 0) {
                return transferList.clusters.get(index);
            }
            return null;
        }

    }

    Activity activity = this;

    private PanelItemListener buttonBarListener = new TransferDetailMenuListener(
            this);

    IndicatorViewPager viewPager;

    TransferDetailState state;

    /**
     * Keyed by cluster position: false when that cluster's busDist is above 0, true otherwise;
     * filled once by initExpandedFlags.
     */
    private Map<Integer, Boolean> expandedFlags = new HashMap<Integer, Boolean>();

    private TransferPagerAdapter adapter;

    ButtonBar buttonBar;

    JourneyReportTaskQueue journeyReportManager;

    /**
     * Empty means nothing pending; onReminderClick sets "reminder" before a refetch, and
     * onTransferRefreshed checks for "collect" or "reminder" to decide what to do with the new
     * cluster.
     */
    String pendingAction = "";

    /**
     * Assigned only when reminders are enabled for the city, so updateReminderButton must check it
     * for null.
     */
    private Button reminderButton;

    /**
     * Read from the intent only when there is no query index; while null, hasSearchFlag returns
     * false.
     */
    private TransferSearchParams searchParams;

    /**
     * At most one fetch is kept; startFetchTask cancels the previous one before starting another.
     */
    private TransferSearchTask loadTask;

    ChatLauncher chatLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail);

        // Must run before anything that reads state; without a retained state or the required
        // extras the screen closes.
        if (!restoreState()) {
            finish();
            return;
        }
        journeyReportManager = new JourneyReportTaskQueue();
        // Needs state.transferList, which restoreState has just filled.
        initExpandedFlags();

        setupActionBar();
        // The adapter must exist before the pager is given it and asked for its page count below.
        initPagerAdapter();
        viewPager = (IndicatorViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(UiHelper.dpToPx(this, 0));
        viewPager.setPageMarginDrawable(R.drawable.bg_workspace_separator);
        viewPager.setIsShowIndicator(false);
        // Keeps every page alive, so getPageView and getRouteView can find any page by tag, at the
        // cost of building all pages at once.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        buttonBar = (ButtonBar) findViewById(R.id.buttonbar);
        buttonBar.addDetailedButton("collect",
                R.drawable.ic_split_btn_fav, R.string.collect,
                R.drawable.ic_split_btn_disfav, R.string.uncollect);
        buttonBar.addButton("sendtofriend",
                R.drawable.ic_split_btn_send, R.string.sendtofriend);
        buttonBar.addButton("correct",
                R.drawable.ic_split_btn_correct, R.string.correct);
        buttonBar.addButton("journeyreport",
                R.drawable.ic_split_btn_journeyreport, R.string.want_report_station);
        // Adds the reminder button only when the city has coordinate data; its icon shows whether
        // a matching reminder is already saved.
        if (isReminderEnabled()) {
            int iconRes = isReminderSet() ? R.drawable.ic_journey_report_remindering
                    : R.drawable.ic_split_btn_reminder;
            reminderButton = (Button) buttonBar.addButton("reminder",
                    iconRes, R.string.stop_reminder);
        }
        buttonBar.setOnButtonBarClickListener(buttonBarListener);
        viewPager.setCurrentItem(state.index);
        // Calls the listener directly so selection handling runs for the first page even when
        // setCurrentItem reports no change, for example when index is 0.
        pageChangeListener.onPageSelected(state.index);
        registerReceiver(refreshReceiver, new IntentFilter(
                "com.draronia.abbus.action.refresh.reminder.icon"));
        registerReceiver(exchangeReceiver, new IntentFilter(
                "com.draronia.broadcast.EXCHANGE_POSITION"));
    }

    private void initPagerAdapter() {
        adapter = new TransferPagerAdapter(this, state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saved reminders can change while another screen is in front, so the icon and title are
        // recomputed on every resume.
        updateReminderButton();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(exchangeReceiver);
        // Releases the shared bitmap that shareTransfer parks in TransferBitmaps for the share
        // screen.
        if (TransferBitmaps.icon != null && !TransferBitmaps.icon.isRecycled()) {
            TransferBitmaps.icon.recycle();
            TransferBitmaps.icon = null;
        }
        super.onDestroy();
    }

    public TransferList getTransferList() {
        return state.transferList;
    }

    /**
     * Gathers every bus of every segment in the cluster into one real-time request and queues it;
     * the callback carries the effective index so results merge into that cluster. Does nothing
     * when getCluster returns null.
     */
    public void startJourneyReport(int clusterIndex) {
        RealTimeRequest request;
        RealTimeDataTask task;
        BusClusterData cluster = state.getCluster(clusterIndex);
        if (cluster != null) {
            List<Bus> buses = new ArrayList<Bus>();
            for (BusSegmentData segment : cluster.segments) {
                buses.addAll(segment.buses);
            }
            request = buildJourneyReportParams(buses, state.index);
            task = new RealTimeDataTask(new RealTimeCallback(
                    state.getEffectiveIndex()), request);
            journeyReportManager.addTask(task);
        }
    }

    /**
     * Fills a request from the bus list: stationName is the summary built by buildBusSummary and
     * the city is the last one used; the numeric fields are fixed.
     */
    public static RealTimeRequest buildJourneyReportParams(List<Bus> buses,
            int id) {
        RealTimeRequest request = new RealTimeRequest();
        request.lineId = id;
        request.city = AbbusApplication.getInstance().getFavoriteManager()
                .getLastCity();
        request.stationName = buildBusSummary(buses);
        request.lineType = 1;
        request.intervalLevel = 0;
        request.needUserInfo = 0;
        return request;
    }

    /**
     * Remembers which cluster a request belongs to, so a late result updates that cluster even if
     * the user has since swiped to another page.
     */
    class RealTimeCallback implements TaskCallback {
        public int clusterIndex;

        public RealTimeCallback(int clusterIndex) {
            this.clusterIndex = clusterIndex;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onTaskComplete(TaskCallback task, Object result,
                Exception exception) {
            onRealTimeLoaded((TaskCallback<RealTimeData>) task,
                    (RealTimeData) result, exception);

        }

        @Override
        public void onTaskStart(TaskCallback task) {
            TraceLogger.writeTrace("请求实时数据");
        }

        public void onRealTimeLoaded(TaskCallback<RealTimeData> task,
                RealTimeData result, Exception exception) {
            // A non-null result is merged and its page redrawn; on error the collect button state
            // is reset and a network error is shown.
            if (exception == null) {
                if (result != null) {
                    attachOnlineBuses(result,
                            state.getCluster(clusterIndex));
                    refreshItem(clusterIndex);
                }
            } else {
                buttonBar.setButtonState("collect",
                        ButtonBar.STATE_CHANGED, false);
                NetworkErrorHandler.showNetworkError(
                        TransferDetailActivity.this, exception);
            }
        }

        /**
         * For each bus, every online line whose getState() equals the bus name is inserted at the
         * front of that bus's lines, so later matches end up ahead of earlier ones; lines are
         * added, never replaced.
         */
        private void attachOnlineBuses(RealTimeData result,
                BusClusterData cluster) {
            for (BusSegmentData segment : cluster.segments) {
                for (Bus bus : segment.buses) {
                    for (BusOnLine line : result.lines) {
                        if (bus.busName.equals(line.getState())) {
                            bus.realTimeData.lines.add(0, line);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the page tagged with this position, then its list, and tells the list's adapter to
     * redraw; does nothing if the page or list cannot be found.
     */
    public void refreshItem(int position) {
        BusTransferListView listView;
        TransferSegmentAdapter adapter;
        View pageView = getPageView(position);
        if (pageView != null) {
            listView = (BusTransferListView) pageView
                    .findViewById(R.id.listView);
            if (listView != null) {
                adapter = (TransferSegmentAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected View getPageView(int position) {
        // The int is boxed to an Integer, so a page matches only if its tag is an Integer equal to
        // the position.
        return viewPager.findViewWithTag(position);
    }

    /**
     * Example: buses with passDepotName "A B"/busName "1" and "C"/"2" give "A@1;C@2"; only the
     * first space-separated word of each depot name is kept and the trailing ';' is removed at the
     * end.
     */
    private static String buildBusSummary(List<Bus> buses) {
        StringBuilder sb = new StringBuilder();
        for (Bus b : buses) {
            sb.append(b.passDepotName.split(" ")[0]);
            sb.append("@");
            sb.append(b.busName);
            sb.append(";");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Online when the app is in online search mode or when the intent forced it through
     * exchangeMode.
     */
    public boolean isOnlineQuery() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()
                || state.exchangeMode;
    }

    public boolean hasQueryIndex() {
        return state.queryIndex >= 0;
    }

    public boolean isReminderEnabled() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    public boolean isBeijing() {
        String city = AbbusApplication.getInstance().getFavoriteManager()
                .getLastCity();
        return city.contains("北京");
    }

    /**
     * False when there are no search params; otherwise their isDirect flag.
     */
    public boolean hasSearchFlag() {
        return !hasSearchParams() ? false : searchParams.isDirect;
    }

    private boolean hasSearchParams() {
        return searchParams != null;
    }

    /**
     * Builds the reminders for the current cluster and returns true as soon as any of them matches
     * a saved reminder; false when there is no state or list.
     */
    private boolean isReminderSet() {
        if (state == null || state.transferList == null) {
            return false;
        }
        ArrayList<ReminderData> reminders = TransferReminderActivity
                .buildReminders(state.getCluster(state.index));
        List<ReminderData> favorites = ReminderHelper.loadAllReminders();
        for (ReminderData r : reminders) {
            for (ReminderData f : favorites) {
                if (ReminderHelper.isSameReminder(r, f)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and the chat launcher sees each of them first. Request 100
        // comes from the map screen started by fillTransferIntent; 200 comes from
        // startReminderActivity.
        if (resultCode == RESULT_OK) {
            if (chatLauncher != null) {
                chatLauncher.onLoginResult(requestCode, resultCode, data);
            }
            if (requestCode == 100) {
                // The map screen may return a different route index; the current one is kept as
                // the default, and the pager jumps without animation only when the index changed.
                int newIndex = data.getIntExtra("index",
                        state.index);
                if (newIndex != state.index) {
                    state.index = newIndex;
                    viewPager.setCurrentItem(state.index, false);
                }
            }
            if (requestCode == 200) {
                ReminderHelper.showAddSuccessDialog(this);
            }
        }
    }

    @Override
    /**
     * 横竖屏切换时，缓存数据
     */
    public Object onRetainNonConfigurationInstance() {
        return state;
    }

    /**
     * SMS text of the currently selected cluster; throws if the list or index is invalid.
     */
    final String getCurrentDescription() {
        return state.transferList.clusters.get(state.index).sms;
    }

    /**
     * Returns true after restoring from the retained object or from intent extras. The extras path
     * requires all four of INDEX, START, END and LIST; anything less returns false.
     */
    private boolean restoreState() {
        Object stateObject = getLastNonConfigurationInstance();
        if (stateObject != null && stateObject instanceof TransferDetailState) {
            state = (TransferDetailState) stateObject;
            // searchParams is not part of the retained state, so it is read from the intent again
            // after rotation.
            if (!hasQueryIndex()) {
                searchParams = getIntent().getParcelableExtra("transferSearchParams");
            }
            return true;
        }

        Intent intent = getIntent();
        if (intent.getExtras() != null
                && intent.hasExtra("com.draronia.abbusV2.TRANSFER_INDEX")
                && intent.hasExtra("com.draronia.abbusV2.TRANSFER_START")
                && intent.hasExtra("com.draronia.abbusV2.TRANSFER_END")
                && intent.hasExtra("com.draronia.abbusV2.TRANSFER_LIST")) {
            state = new TransferDetailState();
            state.index = intent.getIntExtra("com.draronia.abbusV2.TRANSFER_INDEX", 0);
            state.queryIndex = intent.getIntExtra(
                    "com.draronia.abbusV2.TRANSFER_QUERY_INDEX", -1);

            state.startName = intent.getStringExtra("com.draronia.abbusV2.TRANSFER_START");
            state.endName = intent.getStringExtra("com.draronia.abbusV2.TRANSFER_END");
            state.transferList = intent
                    .getParcelableExtra("com.draronia.abbusV2.TRANSFER_LIST");
            // Coordinates come from the parcelled list itself, not from separate extras.
            state.startXY = state.transferList.startXy;
            state.endXY = state.transferList.endXy;
            state.exchangeMode = intent.getBooleanExtra(
                    "TRASFER_FORCE_ONLINE", false);
            if (!hasQueryIndex()) {
                searchParams = intent.getParcelableExtra("transferSearchParams");
                DebugLogger.logValue(searchParams, "详情:搜索参数为空，禁止程序运行");
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * A cluster counts as ready when it already has pass-depot data; otherwise reminder and
     * favorite actions fetch it online first.
     */
    boolean isClusterReady(BusClusterData cluster) {
        return cluster.hasPassDepot();
    }

    /**
     * Captures the current route page as a bitmap and stores it in the static
     * TransferBitmaps.icon, recycling any earlier one, because the intent carries only a true flag
     * for it; text, endpoints and the formatted price of the selected cluster go as extras.
     */
    void shareTransfer(ShareData shareData) {
        View view = getRouteView();
        Bitmap bitmap = captureView(view);
        Intent intent = new Intent(activity, SharedActivity.class);
        intent.putExtra("shared_text", shareData.text);
        intent.putExtra("shared_bitmap", true);
        intent.putExtra("shared_start", state.startName);
        intent.putExtra("shared_end", state.endName);
        intent.putExtra(
                "shared_money",
                new StringBuilder()
                        .append(ValueFormatter
                                .formatFloat(Float.valueOf(
                                        state.transferList.clusters
                                                .get(state.index).priceNew)))
                        .toString());
        if (TransferBitmaps.icon != null && !TransferBitmaps.icon.isRecycled()) {
            TransferBitmaps.icon.recycle();
            TransferBitmaps.icon = null;
        }
        TransferBitmaps.icon = bitmap;
        startActivity(intent);
    }

    /**
     * Scans the pager's children for the one tagged with state.index, treats it as a ScrollView
     * and returns its first child; null when no page matches.
     */
    public View getRouteView() {
        ScrollView sv;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i).getTag().equals(state.index)) {
                sv = (ScrollView) viewPager.getChildAt(i);
                View view = sv.getChildAt(0);
                return view;

            }
        }
        return null;
    }

    /**
     * Uses the view's measured size; any Throwable, including running out of memory, results in
     * null.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapHelper.captureView(view,
                    view.getMeasuredWidth(), view.getMeasuredHeight());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Confirmation dialog with a check box; the OK button is handled by
     * CheckBoxDialogClickListener, which gets this helper and the check box.
     */
    class ReminderConfirmDialog {
        final TransferDetailActivity activity = TransferDetailActivity.this;

        public void showConfirmDialog() {
            LayoutInflater inflater = TransferDetailActivity.this
                    .getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_reminder_conifirm,
                    null);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            AlertDialog.Builder builder = new AlertDialog.Builder(TransferDetailActivity.this);
            builder.setView(view)
                    .setTitle("提示")
                    .setPositiveButton(R.string.ok,
                            new CheckBoxDialogClickListener(this, cb))
                    .setNegativeButton("取消", null);
            builder.create().show();
        }

    }

    /**
     * On failure it logs and shows a toast. On success, the first cluster of the fresh result
     * replaces the cluster at index, then pendingAction decides the follow-up: for example
     * "reminder" opens the reminder screen with the fresh cluster.
     */
    public void onTransferRefreshed(TransferListResult result,
            Exception exception, int index) {
        if (exception != null) {
            TraceLogger.writeTrace(exception.toString());
            UiHelper.showToast(this, "请求坐标失败");
        } else {
            BusClusterData cluster = result.transferList.clusters.get(0);
            state.transferList.clusters.set(index, cluster);
            if (pendingAction.equals("collect")) {
                AbbusApplication.getInstance().getBusDataManager()
                        .saveTransferFavorite(
                                state.transferList,
                                state.index,
                                AbbusApplication.getInstance()
                                        .getFavoriteManager()
                                        .getLastCity(),
                                state.getEffectiveIndex());
            } else if (pendingAction.equals("reminder")) {
                startReminderActivity(cluster);
            }
        }
    }

    /**
     * Routes made only of subway segments get a toast instead. In offline mode, segment start
     * coordinates are first resolved from the local engine.
     */
    final void onJourneyReportClick() {
        if (isSubwaySegmentsOnly()) {
            UiHelper.showToastById(activity,
                    R.string.subway_can_not_journey_report);
        } else {
            if (!AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
                resolveSegmentStations();
            }
            openContinueJourneyReport(state.index, state.transferList);
        }
    }

    /**
     * For each segment, searches the offline engine by the segment's start name and uses the first
     * station's location; a segment with no result or a ServiceException is skipped and the loop
     * continues.
     */
    private void resolveSegmentStations() {
        BusClusterData cluster = state.transferList.clusters.get(state.index);
        OfflineEngineManager ose = AbbusApplication.getInstance().getOseInstance();
        for (int i = 0; i < cluster.segments.size(); i++) {
            BusSegmentData segmentData = cluster.segments.get(i);
            StationSearchResult result;
            try {
                result = ose.searchStations(segmentData.startName, 0);
                if (result != null && result.list.stations.size() > 0) {
                    setSegmentStation(segmentData, result.list.stations.get(0).location);
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every bus in the segment gets the same start coordinates.
     */
    private void setSegmentStation(BusSegmentData segmentData, String station) {
        for (int i = 0; i < segmentData.buses.size(); i++) {
            segmentData.buses.get(i).startStatXy = station;
        }
    }

    private void openContinueJourneyReport(int index, TransferList transferList) {
        BusClusterData cluster = transferList.clusters.get(index);
        JourneyReportStarter starter = new JourneyReportStarter(activity, cluster,
                buildContinueReportData(index, transferList));
        starter.start();
    }

    /**
     * True only when every segment starts at a subway; a cluster with no segments also counts as
     * true.
     */
    private boolean isSubwaySegmentsOnly() {
        boolean isSubwayOnly = true;
        BusClusterData cluster = state.transferList.clusters.get(state.index);
        for (int i = 0; i < cluster.segments.size(); i++) {
            BusSegmentData segment = cluster.segments.get(i);
            if (!segment.isSubwayStart()) {
                isSubwayOnly = false;
                break;
            }
        }
        return isSubwayOnly;
    }

    /**
     * The end station field receives the list's XML for the given index.
     */
    private ContinueJourneyReportData buildContinueReportData(int index,
            TransferList transferList) {
        ContinueJourneyReportData data = new ContinueJourneyReportData();
        data.setCurrentIndex(index);
        data.setEndStationName(transferList.toXml(index));
        return data;
    }

    /**
     * fillTransferIntent starts the map screen itself, with request code 100.
     */
    public void openSegmentMap(BusSegmentData segmentData) {
        Intent intent = new Intent(this, TransferMapActivity.class);
        fillTransferIntent(state, intent, segmentData);

    }

    /**
     * Extras come from state2, but searchParams and the query-index check use this activity's own
     * fields; the result returns to onActivityResult as request 100.
     */
    public void fillTransferIntent(TransferDetailState state2, Intent intent,
            BusSegmentData segmentData) {
        intent.putExtra("TRNSFER_CHOOSE_SEGMENT_DATA", segmentData);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_QUERY_INDEX", state2.queryIndex);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_INDEX", state2.index);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_START", state2.startName);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_END", state2.endName);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_STARTXY", state2.startXY);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_ENDXY", state2.endXY);
        intent.putExtra("com.draronia.abbusV2.TRANSFER_LIST", state2.transferList);
        intent.putExtra(
                "FROM_WHICH_ACTIVITY",
                "FROM_TRANSFER_DETAIL_ACTIVITY");
        intent.putExtra("com.draronia.abbusV2.TRANSFER_SIZE",
                state2.transferList.clusters.size());
        if (!hasQueryIndex()) {
            intent.putExtra("transferSearchParams", searchParams);
        }
        startActivityForResult(intent, 100);
    }

    private void initExpandedFlags() {
        if (state.transferList.clusters != null
                && state.transferList.clusters.size() > 0) {
            for (int i = 0; i < state.transferList.clusters.size(); i++) {
                if (state.transferList.clusters.get(i).busDist > 0) {
                    expandedFlags.put(i, false);
                } else {
                    expandedFlags.put(i, true);
                }
            }
        }
    }

    /**
     * Refuses once 10 reminders are saved. For an unready cluster during an online query, it
     * fetches first and lets onTransferRefreshed open the reminder screen; otherwise it opens it
     * directly.
     */
    final void onReminderClick() {
        if (ReminderHelper.countReminders() >= 10) {
            UiHelper.showToastById(this, R.string.reminder_enough_failed);
        } else {
            BusClusterData cluster = state.getCluster(state.index);
            if (!isClusterReady(cluster) && isOnlineQuery()) {
                pendingAction = "reminder";
                startFetchTask();
            } else {
                startReminderActivity(cluster);
            }
        }
    }

    /**
     * Request code 200 makes onActivityResult show the success dialog when the user confirms.
     */
    private void startReminderActivity(BusClusterData cluster) {
        Intent intent = new Intent(this, TransferReminderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_TRANSFER_CLUSTER_DATA",
                cluster);
        startActivityForResult(intent, 200);
    }

    /**
     * 将选中的车次移到该段首位
     */
    void promoteBus(int segmentIndex, int newIndex) {
        // Example: buses [a,b,c] with newIndex 2 become [c,a,b,c] after the insert, and removing
        // index 3 leaves [c,a,b]; the +1 accounts for the shift caused by the insert.
        List<Bus> buses = state.transferList.clusters.get(state.index).segments
                .get(segmentIndex).buses;
        buses.add(0, buses.get(newIndex));
        buses.remove(newIndex + 1);
    }

    /**
     * The map button appears only when canShowMap allows it, and action-bar clicks go to the same
     * listener as the button bar.
     */
    private void setupActionBar() {
        if (canShowMap()) {
            addActionBarButton("map", R.drawable.ic_map,
                    R.string.map);
            setOnActionClickListener(buttonBarListener);
        }
    }

    public boolean canShowMap() {
        boolean canOpen = !TextUtils.isEmpty(state.startXY)
                && !TextUtils.isEmpty(state.endXY);
        // Needs both endpoint coordinates, an online query and a city with coordinate data.
        return isOnlineQuery() && isReminderEnabled() && canOpen;
    }

    /**
     * 切换页面
     */
    public void selectPage(int position) {
        // Positions outside the adapter's range are ignored.
        if (position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * 更新提醒按钮
     */
    final void updateReminderButton() {
        // A saved reminder switches both the icon and the title to their active variants.
        boolean isReminderSet = isReminderSet();
        int iconRes = isReminderSet ? R.drawable.ic_journey_report_remindering
                : R.drawable.ic_split_btn_reminder;
        int titleRes = isReminderSet ? R.string.add_next_stop_reminder
                : R.string.stop_reminder;

        if (reminderButton != null) {
            reminderButton.setCompoundDrawablesWithIntrinsicBounds(0, iconRes,
                    0, 0);
            reminderButton.setText(titleRes);
        }
    }

    /**
     * The callback gets the progress strings and the effective index; the task repeats the search
     * with the same endpoints, city, sort order and searchParams.
     */
    final void startFetchTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new TransferSearchTask(new TransferListDialogCallback(this,
                R.string.getting_coords, R.string.loading, state.startName,
                state.endName, state.startXY, state.endXY, state
                        .getEffectiveIndex()),
                AbbusApplication.getInstance().getFavoriteManager()
                        .getLastCity(), state.startName, state.endName,
                state.startXY, state.endXY, AbbusApplication.getInstance()
                        .getFavoriteManager().getTransferSearchSort(), searchParams, state
                        .getEffectiveIndex());
        loadTask.execute();
    }

    /**
     * Field initializers run when the activity is constructed, so these listeners already exist
     * when onCreate uses them.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new TransferPageChangeListener(
            this);

    private BroadcastReceiver exchangeReceiver = new TransferIndexReceiver(this);

    private BroadcastReceiver refreshReceiver = new TransferRefreshReceiver(
            this);

}
