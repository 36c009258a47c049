/*
 * Provides shared station search behaviour for activities. It registers offline data receivers in
 * onCreate, unregisters them in onDestroy, and shows saved station history through
 * StationHistoryAdapter. A query reaches one of several screens. onSearchClicked leads to
 * openStationList, which opens StationListActivity. openLandmark opens AddressActivity or calls
 * searchStationOnline. That method either queries the offline engine directly or runs a
 * StationQueryTask, whose StationSearchCallback opens StationDetailActivity. Subclasses must set
 * searchInput, and a layout holding listView, list_view_panel and root, before calling
 * onSearchClicked or refreshList.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.ClearableEditText;
import com.draronia.common.widget.RootTouchListener;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;
import java.util.List;

public class StationBaseActivity extends BaseActivity {

    protected ClearableEditText searchInput;

    protected StationHistoryAdapter historyAdapter;

    protected ListView listView;

    /**
     * Created in onCreate; releaseOfflineData unregisters its receivers in onDestroy.
     */
    private OfflineDataReceiverRegistry offlineDataLoader;

    /**
     * Holds the running online search so that a new search can cancel the previous one.
     */
    private StationQueryTask searchTask;

    /**
     * Handles the online search result. On success with at least one station, it finds which
     * result matches the query, saves the query to history for the last city, and opens
     * StationDetailActivity at that index.
     */
    class StationSearchCallback extends AsyncTaskCallback<StationSearchResult> {
        String queryText;
        Activity activity;
        /**
         * Stays 0 when no result equals the query station, so the detail screen then opens at the
         * first result.
         */
        int selectedIndex = 0;

        public StationSearchCallback(Activity activity, int resultTitle, int resultMsg,
                                     String queryText) {
            super(activity, resultTitle, resultMsg);
            this.queryText = queryText;
            this.activity = activity;
        }

        @Override
        protected void onResult(StationSearchResult result) {
            if (result.result.isSuccess()) {
                if (result.list != null && result.list.stations != null
                        && result.list.stations.size() > 0) {

                    // The probe station takes the query without its brace suffix, plus a type from
                    // the query's star segment: "公交站" gives 0, "地铁站" gives 1, and anything else or
                    // an exception gives 2. Its sortIndex stays 0, which Station.equals also
                    // compares.
                    Station tempStation = new Station();
                    tempStation.stationName = LineNameUtils
                            .stripBraceSuffix(queryText);

                    try {
                        if (LineNameUtils.getStarSegment(queryText).equals(
                                "公交站")) {
                            tempStation.setType(0);
                        } else if (LineNameUtils.getStarSegment(queryText)
                                .equals("地铁站")) {
                            tempStation.setType(1);
                        } else {
                            tempStation.setType(2);
                        }
                    } catch (Exception e) {
                        tempStation.setType(2);
                    }

                    // There is no break, so when several results match, the last matching index
                    // wins.
                    for (int i = 0; i < result.list.stations.size(); i++) {
                        if (tempStation.equals(result.list.stations.get(i))) {
                            selectedIndex = i;
                        }
                    }

                    // The full query text, suffixes included, is what goes into history.
                    AbbusApplication
                            .getInstance()
                            .getBusDataManager()
                            .saveStation(queryText,
                                    AbbusApplication.getInstance().getFavoriteManager()
                                            .getLastCity());

                    Intent intent = new Intent(StationBaseActivity.this,
                            StationDetailActivity.class);
                    intent.putExtra("com.draronia.abbusV2.STATION_INDEX", selectedIndex);
                    intent.putExtra("com.draronia.abbusV2.STATION_LIST", result.list);
                    StationBaseActivity.this.startActivity(intent);

                    // Only an input screen is closed after the detail screen opens; other callers
                    // stay on the back stack.
                    if (activity instanceof StationInputActivity) {
                        StationBaseActivity.this.finish();
                    }

                } else {
                    UiHelper.showLongToastById(activity, R.string.no_result);
                }

            } else {
                Toast.makeText(activity, result.result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Cancelling the progress dialog closes this activity, not just the search.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            StationBaseActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOfflineData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        releaseOfflineData();
        super.onDestroy();
    }

    private void initOfflineData() {
        offlineDataLoader = new OfflineDataReceiverRegistry(this);
        offlineDataLoader.registerReceivers();
    }

    private void releaseOfflineData() {
        if (offlineDataLoader != null) {
            offlineDataLoader.unregisterReceivers();
        }
    }

    private boolean isOfflineMode() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
    }

    /**
     * Rebuilds the history adapter from stored names for the last city and binds it to listView.
     * When needsOfflinePrompt is false the store is asked for 5 names, otherwise for 0. Both
     * adapters keep 5 as the limit that notifyDataSetChanged uses when it reloads.
     */
    protected void refreshList() {
        if (!AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
            final List<String> historyList = AbbusApplication.getInstance().getBusDataManager()
                    .listStationNames(AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
                            HistoryColumns.HISTORY_COLUMNS, 5);
            historyAdapter = new StationHistoryAdapter(historyList, 5);
        } else {
            final List<String> historyList = AbbusApplication.getInstance().getBusDataManager()
                    .listStationNames(AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
                            HistoryColumns.HISTORY_COLUMNS, 0);
            historyAdapter = new StationHistoryAdapter(historyList, 5);
        }

        new ArrayList<Station>();
        listView = (ListView) this.findViewById(R.id.listView);
        final View listPanel = findViewById(R.id.list_view_panel);
        // The panel and the list both pass touches to a RootTouchListener bound to the root view.
        listPanel.setOnTouchListener(new RootTouchListener(findViewById(R.id.root)));
        listView.setOnTouchListener(new RootTouchListener(findViewById(R.id.root)));
        UiHelper.setupListView(listView, historyAdapter,
                new StationHistoryItemClickListener(StationBaseActivity.this));
        // Registers the list so that a long press opens this activity's context menu.
        registerForContextMenu(listView);
    }

    protected void onSearchClicked() {
        // The statistics task starts before the input is checked, so empty searches are logged
        // too.
        StatsLogger.LogTask logTask = new StatsLogger.LogTask(getClass().getSimpleName(),
                20, "query",
                StatisticsStore.DEFAULT_TABLE);
        logTask.start();

        // Leading and trailing spaces are trimmed, so input made only of spaces counts as empty.
        String queryName = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(queryName)) {
            Toast.makeText(StationBaseActivity.this, R.string.input_station, Toast.LENGTH_LONG).show();
        } else {
            openStationList(StationBaseActivity.this, queryName);
        }
    }

    /**
     * After the delete, notifyDataSetChanged reloads the current adapter from the store.
     * refreshList then replaces it with a new adapter bound to the list.
     */
    public void deleteHistoryItem(long id) {
        AbbusApplication.getInstance().getBusDataManager().deleteStation(id);
        historyAdapter.notifyDataSetChanged();

        View listPanel = findViewById(R.id.list_view_panel);
        listPanel.invalidate();

        refreshList();
    }

    /**
     * Clears stored history only for the last city.
     */
    public void clearHistory() {
        AbbusApplication.getInstance().getBusDataManager()
                .clearStations(AbbusApplication.getInstance().getFavoriteManager().getLastCity());
        historyAdapter.notifyDataSetChanged();
        refreshList();
    }

    /**
     * When isOfflineMode() is true and no network is available, only a toast is shown. Otherwise
     * StationListActivity receives the name with STATION_QUERY_SAVE set to true, and this activity
     * finishes only when source is a StationInputActivity.
     */
    public void openStationList(Activity source, String name) {
        boolean offlineMode = isOfflineMode();
        if (offlineMode && !DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(source, R.string.check_net_work);
        } else {
            Intent intent = new Intent(source, StationListActivity.class);
            intent.putExtra("com.draronia.abbusV2.STATION_QUERY", name);
            // 保存历史记录
            intent.putExtra("com.draronia.abbusV2.STATION_QUERY_SAVE", true);

            source.startActivity(intent);
            if (source instanceof StationInputActivity) {
                this.finish();
            }
        }
    }

    /**
     * The checks run in order: a pending offline prompt, then isOfflineMode() without a network;
     * each of these ends in a toast. A name for which hasNamedStation is false goes to
     * searchStationOnline. Otherwise the star segment is read as the coordinate, and an empty one
     * shows a toast instead of opening AddressActivity.
     */
    protected void openLandmark(Activity activity, String name) {

        if (AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(activity)) {
            UiHelper.showToastById(activity, R.string.offline_search_no_data_prompt_msg);

        } else if (isOfflineMode() && !DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(activity, R.string.check_net_work);
        } else if (!LineNameUtils.hasNamedStation(name)) {
            searchStationOnline(activity, name);
        } else {

            StationList.LandMark landmark = new StationList.LandMark(name);
            String coor = LineNameUtils.getStarSegment(name);
            if (TextUtils.isEmpty(coor)) {
                UiHelper.showToast(activity, "该地标没有坐标");
            } else {
                Intent intent = new Intent(activity, AddressActivity.class);
                intent.putExtra("LandMark", landmark);
                startActivity(intent);
                if (activity instanceof StationInputActivity) {
                    activity.finish();
                }
            }
        }

    }

    /**
     * With search mode 1, the offline engine is queried on the calling thread; a null result does
     * nothing, and a ServiceException is only printed. Any other mode cancels a running
     * StationQueryTask and starts a new one for the last city, with the brace suffix removed from
     * the name.
     */
    private void searchStationOnline(Activity activity, String name) {

        int prefDataSource = AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();

        if (1 == prefDataSource) {
            OfflineEngineManager oseManager = AbbusApplication.getInstance().getOseInstance();

            try {
                StationSearchResult result = oseManager.searchStations(name, 0);

                if (result != null) {
                    // When this mode finds no match, a toast asks for an exact name, and an input
                    // screen is still closed.
                    if (result.list.stations.size() > 0) {

                        AbbusApplication
                                .getInstance()
                                .getBusDataManager()
                                .saveStation(name,
                                        AbbusApplication.getInstance().getFavoriteManager()
                                                .getLastCity());

                        Intent intent = new Intent(StationBaseActivity.this,
                                StationDetailActivity.class);
                        intent.putExtra("com.draronia.abbusV2.STATION_INDEX", 0);
                        intent.putExtra("com.draronia.abbusV2.STATION_LIST", result.list);
                        startActivity(intent);

                        if (activity instanceof StationInputActivity) {
                            finish();
                        }

                    } else {
                        UiHelper.showToast(StationBaseActivity.this,
                                "无查询结果！离线模式，站点名称需准确");
                        if (activity instanceof StationInputActivity) {
                            finish();
                        }
                    }
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }

        } else {

            // The previous task is cancelled before searchTask is overwritten, so the field always
            // refers to the newest search.
            if (searchTask != null) {
                searchTask.cancel(true);
            }

            searchTask = new StationQueryTask(new StationSearchCallback(this,
                    R.string.search_station, R.string.loading, name),
                    AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
                    LineNameUtils.stripBraceSuffix(name), 1, 0, 1, "");

            searchTask.execute();
        }

    }

    /**
     * Shows history names. It keeps its own copy of the list and reloads it from the store on
     * notifyDataSetChanged, using historyLimit as the count.
     */
    public class StationHistoryAdapter extends BaseAdapter {

        private List<String> historyItems = new ArrayList<String>();

        private int historyLimit;

        public StationHistoryAdapter(List<String> historyList, int historyLimit) {
            this.historyItems.addAll(historyList);
            this.historyLimit = historyLimit;
        }

        /**
         * Every call refetches the names for the last city before notifying, so callers never pass
         * new data in.
         */
        @Override
        public void notifyDataSetChanged() {
            historyItems.clear();
            historyItems.addAll(AbbusApplication
                    .getInstance()
                    .getBusDataManager()
                    .listStationNames(
                            AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
                            HistoryColumns.HISTORY_COLUMNS, historyLimit));
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return historyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        public String getHistoryItem(int position) {
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever entries move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused, and the background is set only when a new view is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(StationBaseActivity.this).inflate(
                        R.layout.list_item_searchhistory, null);
                convertView.setBackgroundResource(R.drawable.bg_list_item_1);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tvLineName);
            textView.setText(LineNameUtils.stripBraceSuffix(getHistoryItem(position)));

            TextView subText = (TextView) convertView.findViewById(R.id.tvLineType);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.ivFlagView);
            iconView.setBackgroundResource(R.drawable.icon_history);

            TextView hashText = (TextView) convertView.findViewById(R.id.tvLineStation);

            // 离线模式与在线模式显示方式不同
            if (isOfflineMode()) {

                // In this mode the star segment is shown with a leading "-" only when it is "公交站"
                // or "地铁站", and the hash-segment line is shown. In the other mode the star segment
                // is shown as is and the hash line is hidden.
                if ("公交站".equals(LineNameUtils.getStarSegment(getHistoryItem(position)))
                        || "地铁站".equals(LineNameUtils.getStarSegment(getHistoryItem(position)))) {

                    subText.setText("-" + LineNameUtils.getStarSegment(getHistoryItem(position)));
                } else {
                    subText.setText("");
                }

                hashText.setVisibility(View.VISIBLE);
                hashText.setText(LineNameUtils.getHashSegment(getHistoryItem(position)));
            } else {
                subText.setText(LineNameUtils.getStarSegment(getHistoryItem(position)));
                hashText.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Column projection passed to listStationNames on every history load.
     */
    private interface HistoryColumns {

        String[] HISTORY_COLUMNS = new String[]{"_id", "station"};

    }

}
