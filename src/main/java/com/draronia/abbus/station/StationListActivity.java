/*
 * Shows the stations and landmarks that match a query passed in the launching intent, and records
 * a chosen entry in search history. onCreate builds a SearchState from the retained instance or
 * from the intent, then either reuses the StationList it already holds or searches. Offline mode
 * queries the offline engine inline, while online mode runs a StationQueryTask whose
 * SearchCallback reports back. A non-empty result is stored in searchState.result and passed to
 * showResults, which flattens it into items for StationAdapter; an empty result, a
 * ServiceException or an unsuccessful response shows the no-result message instead. searchState is
 * handed to the next instance on a configuration change, so a rotation does not search again.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.widget.ItemListAdapter;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Display station search result.
 * 
 */
public class StationListActivity extends BaseActivity {

    /**
     * Query, history flag and last result; this is the object retained across configuration
     * changes, so anything that must survive a rotation belongs here.
     */
    SearchState searchState;
    StationAdapter adapter;
    /**
     * Flattened adapter rows, stations first and then landmarks, filled by collectItems and handed
     * to StationAdapter.
     */
    public ArrayList<StationAbstract> items = new ArrayList<StationAbstract>();

    /**
     * Pending online query, kept so a new search or onDestroy can cancel it.
     */
    private StationQueryTask searchTask;
    private TextView noResultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_list);
        setTitle(R.string.station_search_result);
        initViews();
        // Without a retained state or a query extra there is nothing to show, so the activity
        // closes before anything reads searchState.
        if (!restoreState()) {
            finish();
            return;
        }

        // A state retained from a configuration change already holds a result, so only a fresh
        // launch searches.
        if (searchState.result == null) {
            search();
        }
        else {
            showResults();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels an online query that is still running when the activity goes away.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the SearchState, including any result, to the next instance; restoreState reads it
        // back through getLastNonConfigurationInstance.
        return searchState;
    }

    // 初始化视图
    private void initViews() {
        noResultView = (TextView) findViewById(R.id.line_station_search_no_result);
        // Hidden until a search ends with nothing to list.
        noResultView.setVisibility(View.GONE);
    }

    private void search() {
        // Search mode 1 runs the offline engine synchronously on the calling thread; any other
        // mode starts the asynchronous online query.
        if (1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode()) { // 离线搜索
            OfflineEngineManager oseInstance = AbbusApplication.getInstance().getOseInstance();
            StationSearchResult searchResult;
            try {
                searchResult = oseInstance.searchStations(searchState.query, 0);
                if (searchResult != null) {
                    // Stations or landmarks show the results. A null return leaves the screen
                    // unchanged; a ServiceException shows the no-result message.
                    if (searchResult.list.stations.size() > 0 || searchResult.list.landMarks.size() > 0) {
                        searchState.result = searchResult.list;

                        showResults();
                    }
                    else {
                        noResultView.setVisibility(View.VISIBLE); // 没有结果
                        noResultView.setText(buildNoResultMessage());
                    }
                }
            }
            catch (ServiceException e) {
                e.printStackTrace();
                noResultView.setVisibility(View.VISIBLE);
                noResultView.setText(buildNoResultMessage());
            }
        }
        else { // 正常搜索不用说
            // Kick off StationQueryTask
            if (searchTask != null) {
                // Only one online query runs at a time; a previous one is cancelled before the
                // field is replaced.
                searchTask.cancel(true);
            }

            // The callback shows progress using the search title and loading text and receives the
            // StationSearchResult; the query is scoped to the favorite manager's last city.
            searchTask = new StationQueryTask(new SearchCallback(this, R.string.search_station,
                    R.string.loading), AbbusApplication.getInstance().getFavoriteManager()
                    .getLastCity(), searchState.query,
                    1, 0,
                    1, "");
            searchTask.execute();
        }
    }

    private boolean restoreState() {
        boolean restored = true;

        // A retained SearchState takes precedence over the intent, which keeps the result across a
        // rotation.
        Object previousInstance = getLastNonConfigurationInstance();
        if (previousInstance != null && previousInstance instanceof SearchState) {
            searchState = (SearchState) previousInstance;
        }
        else {
            Intent intent = getIntent();
            if (intent.hasExtra("com.draronia.abbusV2.STATION_QUERY")) {
                searchState = new SearchState();
                searchState.query = intent.getStringExtra("com.draronia.abbusV2.STATION_QUERY");
                // Defaults to false when the launcher omits the flag.
                searchState.saveHistory = intent.getBooleanExtra(
                        "com.draronia.abbusV2.STATION_QUERY_SAVE", false);
                // A null result makes onCreate start a search.
                searchState.result = null;
            }
            else {
                restored = false;
            }
        }
        return restored;
    }

    // 显示结果，绑定ListView
    private void showResults() {

        // Header row placed above the results; passing false to addHeaderView makes it
        // unselectable.
        View view = View.inflate(this, R.layout.list_item_header_line, null);

        // 先将返回结果解析成Listview的数据
        collectItems(searchState.result);

        // Setup station list
        adapter = new StationAdapter(this, items);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(view, null, false);
        // Hides the list when neither stations nor landmarks came back; otherwise the adapter and
        // StationItemClickListener are wired up through UiHelper.
        if (!(searchState.result.stations.size() > 0 ? true : (searchState.result.landMarks.size() > 0 ? true
                : false))) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        UiHelper.setupListView(listView, adapter, new StationItemClickListener(this));
    }

    /**
     * Appends result.stations and then result.landMarks to items, skipping a null or empty list;
     * for example, 2 stations and 1 landmark give the rows [station0, station1, landmark0].
     */
    private void collectItems(StationList result) {
        if (result.stations != null && result.stations.size() > 0) {
            for (int i = 0; i < result.stations.size(); i++) {
                items.add(result.stations.get(i));
            }
        }

        if (result.landMarks != null && result.landMarks.size() > 0) {
            for (int i = 0; i < result.landMarks.size(); i++) {
                items.add(result.landMarks.get(i));
            }
        }
    }

    /**
     * Static bridge that lets code holding an activity reach the private addToHistory.
     */
    static void addHistory(StationListActivity activity, StationAbstract station) {
        activity.addToHistory(station);
    }

    // 这里有个注意的地方：我们在ListItem保存历史的时候，不但保存文本串，还保存格式串，比如地铁或者公交
    private void addToHistory(StationAbstract station) {
        // Builds the history entry: the display name, followed in online search mode by a
        // {*label*#detail#} block. For example, a type 1 station named A with line names L gives
        // A{*地铁站*#L#}, and a type 2 station gives A{**#L#}. A landmark at lng 116.3, lat 39.9 with
        // description D gives its name plus {*116.3,39.9*#D#}. In offline mode only the name is
        // stored, and the entry is saved under the favorite manager's last city.
        StringBuilder history = new StringBuilder();

        if (station instanceof Station) {
            Station sta = (Station) station;
            history.append(sta.stationName);

            if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
                if (sta.getType() == 0) {
                    history.append("{*公交站*#");
                }
                else if (1 == sta.getType()) {
                    history.append("{*地铁站*#");
                }
                else if (2 == sta.getType()) {
                    history.append("{**#");
                }
                history.append(sta.getLineNamesText());
                history.append("#}");
            }
        }
        else {
            // Any argument that is not a Station is cast to LandMark, so callers may pass only
            // these two types.
            StationList.LandMark landMark = (StationList.LandMark) station;
            history.append(landMark.name);

            if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
                history.append("{*" + landMark.lng + "," + landMark.lat + "*#");
                history.append(landMark.description);
                history.append("#}");
            }
        }

        // 写入历史记录
        AbbusApplication.getInstance().getBusDataManager().saveStation(history.toString(),
                AbbusApplication.getInstance().getFavoriteManager().getLastCity());
    }

    /**
     * Receives the online StationSearchResult: a successful response with at least one station or
     * landmark is stored and shown, and anything else shows the no-result message.
     */
    class SearchCallback extends AsyncTaskCallback<StationSearchResult> {

        public SearchCallback(Activity activity, int baseTitleId, int loadingTitleId) {
            super(activity, baseTitleId, loadingTitleId);
        }

        @Override
        protected void onResult(StationSearchResult result) {
            if (result.result.isSuccess()) {
                // Unlike the offline path, a null list is checked here and treated as empty.
                if (result.list != null && (result.list.stations.size() > 0 || result.list.landMarks.size() > 0)) {
                    searchState.result = result.list;
                    showResults();
                }
                else {
                    noResultView.setVisibility(View.VISIBLE);
                    noResultView.setText(buildNoResultMessage());
                }
            }
            else {
                noResultView.setVisibility(View.VISIBLE);
                noResultView.setText(buildNoResultMessage());
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the progress dialog closes the whole screen, since there is nothing to
            // show without results.
            finish();
        }
    }

    /**
     * Binds each StationAbstract to the search-history row layout, telling stations from landmarks
     * by their runtime type.
     */
    class StationAdapter extends ItemListAdapter<StationAbstract> {

        /**
         * Scratch fields overwritten on every getView call; they hold only the row bound last.
         */
        private Station station;
        private StationList.LandMark landMark;
        private AQuery actionBarHelper;

        public StationAdapter(Context context, ArrayList<StationAbstract> mStations) {
            super(context);
            actionBarHelper = new AQuery(context);
            setItems(mStations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Inflates a row only when the list offers no recycled view.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_searchhistory, null);
            }
            else {
                view = convertView;
            }
            
            // Points the AQuery helper at this row, so the following find() resolves the icon
            // inside it rather than in a previous row.
            actionBarHelper.recycle(view);

            actionBarHelper.find(R.id.ivFlagView).image(R.drawable.icon_search);

            TextView tvLineName = (TextView) view.findViewById(R.id.tvLineName);
            TextView tvLineStationView = (TextView) view.findViewById(R.id.tvLineStation);

            if (getItem(position) instanceof Station) {
                station = (Station) getItem(position);
                // In online mode a type 0 or type 1 station gets a gray type suffix after its
                // name; other types, and offline mode, show the plain styled name.
                if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
                    if (station.getType() == 0) {
                        UiHelper.setColoredText(StationListActivity.this, tvLineName,
                                station.stationName, "-公交站", R.color.gray2);
                    }
                    else if (1 == station.getType()) {
                        UiHelper.setColoredText(StationListActivity.this, tvLineName,
                                station.stationName, "-地铁站", R.color.gray2);
                    }
                    else {
                        UiHelper.setStyledText(StationListActivity.this, tvLineName,
                                station.stationName);
                    }
                }
                else {
                    UiHelper.setStyledText(StationListActivity.this, tvLineName,
                            station.stationName);
                }
                // The second line lists the lines that serve the station.
                UiHelper.setPlainStyledText(StationListActivity.this, tvLineStationView,
                        station.getLineNamesText());
            }
            else if (getItem(position) instanceof StationList.LandMark) {
                // Landmarks show their name and description in the same two text views.
                landMark = (StationList.LandMark) getItem(position);
                UiHelper.setStyledText(StationListActivity.this, tvLineName, landMark.name);
                UiHelper.setPlainStyledText(StationListActivity.this, tvLineStationView,
                        landMark.description);
            }
            
            UiHelper.setListItemBackground1(StationListActivity.this, view);

            return view;
        }
    }

    // Inner class to store all instance members
    static class SearchState {
        /**
         * Null until a search returns stations or landmarks.
         */
        public StationList result;
        public String query;
        public boolean saveHistory;

        /**
         * Only restoreState creates instances.
         */
        private SearchState() {
        }
    }

    /**
     * Builds the no-result sentence naming the last city and the query. The city is wrapped in ##
     * markers, and applySpans receives "##" as its delimiter together with one color span. For
     * city C and query Q the raw text is 在 ##C## 未找到名称中包含 "Q" 相关站点或地址.
     */
    private CharSequence buildNoResultMessage() {
        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append("##").append(
                AbbusApplication.getInstance().getFavoriteManager().getLastCity()).append("##");
        spans.add(new ForegroundColorSpan(0xFF1F98D7));
        return UiHelper.applySpans("在 " + titleBuilder.toString() + " 未找到名称中包含 \""
                + searchState.query + "\" 相关站点或地址", spans, "##");
    }
}
