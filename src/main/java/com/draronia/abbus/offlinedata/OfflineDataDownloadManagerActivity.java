/*
 * Shows the cities that have offline transit data, grouped by province, and lets the user search
 * them and start, follow or remove their downloads. Downloaded rows come from a cursor on
 * OfflineDataDao and form group 0 ("下载城市"). The province groups are built from the parallel arrays
 * in ABLocalCityConfig. After any change, refreshAfterChange requeries the cursor and copies each
 * downloaded row's state onto the matching configured city object by name, so the expandable list,
 * the search list and the current-city detail view all show the same state. Per-row expand flags
 * live in name-keyed maps: one per group, one for search results and one for the current city.
 * bindCityItem is the single place that turns a city and its flag into row widgets.
 */
package com.draronia.abbus.offlinedata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseExpandableListActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.download.DownloadTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.PanelItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class OfflineDataDownloadManagerActivity extends BaseExpandableListActivity implements OnClickListener {

    /**
     * Delay in milliseconds before refreshTask and periodicTask first run. It is static, so every
     * instance shares it.
     */
    static int refreshDelay = 1000;
    Context context = this;
    /**
     * Group titles. Index i names cityGroups.get(i); index 0 is the downloaded-cities title, which
     * loadProvinces inserts last.
     */
    List<String> provinceNames;
    /**
     * Group 0 is the downloadedCities list object itself. Each later group holds one OfflineData
     * per configured city of that province.
     */
    private List<List<OfflineData>> cityGroups;
    /**
     * allCities flattens groups 1 onward, so each configured city appears once. searchResults is
     * refilled on each keystroke. visibleCities backs the search adapter and becomes the very same
     * list as searchResults once results are shown.
     */
    private List<OfflineData> allCities, downloadedCities, searchResults, visibleCities;

    /**
     * Stays open for the activity's whole life so refreshAfterChange can requery it; onDestroy
     * closes it.
     */
    private Cursor cityCursor;
    /**
     * Expanded-detail flags, keyed by group title and then by city name. True shows a row's detail
     * panel; a missing key counts as collapsed.
     */
    Map<String, Map<String, Boolean>> checkedByProvince;
    /**
     * The same kind of flags, for the search list and for the current-city detail view
     * respectively.
     */
    Map<String, Boolean> checkedSearch, checkedCurrent ;

    private String currentCityName;
    /**
     * City shown in the window-level detail view. It stays null when the last city name matches no
     * configured city, and then bindCityItem draws nothing for it.
     */
    private OfflineData currentCity;
    /**
     * City last passed to startDownload. copyCityStatus writes into it, so startDownload must have
     * run first or that call throws.
     */
    OfflineData currentData;
    Handler handler = new ManagerHandler(this);
    OfflineDataDao offlineDataLoader;
    OfflineDataManager downloadController;
    boolean dirty;

    private ExpandableListView expandableList;
    private ListView searchList;
    private EditText searchView;
    private SearchTextWatcher searchWatcher;
    private LinearLayout normalCityLl;
    private View decorView;

    private CityExpandableAdapter expandableAdapter;
    private SearchResultAdapter searchAdapter;

    private PanelItemListener networkListener = new SubmitListener(this);
    private Runnable refreshTask = new RefreshRunnable(this);
    private Runnable periodicTask = new StartSyncRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentCityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        offlineDataLoader = new OfflineDataDao(context);
        downloadController = OfflineDataManager.getInstance(context);

        setContentView(R.layout.activity_offline_data_download_manager);
        setTitle(R.string.offline_data_manager);
        decorView = getWindow().getDecorView();
        // These collections must exist before initData: restoreSelection writes into
        // checkedCurrent, and initCheckedMaps fills checkedByProvince.
        searchResults = new ArrayList<OfflineData>();
        visibleCities = new ArrayList<OfflineData>();
        checkedByProvince = new HashMap<String, Map<String, Boolean>>();
        checkedSearch = new HashMap<String, Boolean>();
        checkedCurrent = new HashMap<String, Boolean>();

        // Order matters here. Data must be loaded before the checked maps are sized from it, and
        // views must be bound before setupViews uses them and creates the adapters.
        initData();
        initCheckedMaps();
        bindViews();
        setupViews();

        // Both runnables first run one second after creation.
        if (refreshTask != null) {
            handler.postDelayed(refreshTask, refreshDelay);
        }

        if (periodicTask != null) {
            handler.postDelayed(periodicTask, refreshDelay);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showDownloadPrompt sets this flag to true, so the prompt is skipped on later resumes for
        // as long as the flag stays set.
        if (!AbbusApplication.getInstance().getFavoriteManager().isNeedPromptDownload()) {
            showDownloadPrompt();
        }
        // Re-reads the last city name, then redraws the detail view and rebuilds the action
        // button, whose label depends on the current search mode.
        currentCityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        refreshDetailView();
        setupActionBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through exitActivity so the offline-mode reminder and keyboard hiding
        // happen; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (periodicTask != null) {
            // Removes pending posts of periodicTask so it does not run after the activity is gone.
            handler.removeCallbacks(periodicTask);
        }
        // Closes the cursor opened by loadDownloaded; after this, refreshAfterChange becomes a
        // no-op because it checks isClosed.
        if (cityCursor != null) {
            cityCursor.close();
        }
        super.onDestroy();
    }

    private void initData() {
        // loadDownloaded must come first because loadProvinces installs downloadedCities as group
        // 0. buildAllCities reads cityGroups, and restoreSelection searches allCities.
        loadDownloaded();
        loadProvinces();
        buildAllCities();
        restoreSelection();
    }

    private void buildAllCities() {
        allCities = new ArrayList<OfflineData>();
        // Starts at 1 to skip the downloaded group, so downloaded objects are not listed twice.
        // Groups [downloaded(2), A(3), B(4)] give 7 cities.
        for (int i = 1; i < cityGroups.size(); i++) {
            List<OfflineData> cities = cityGroups.get(i);
            for (int j = 0; j < cities.size(); j++) {
                allCities.add(cities.get(j));
            }
        }
    }

    private void loadDownloaded() {
        cityCursor = offlineDataLoader.queryAll();
        downloadedCities = OfflineDataDao.toDataList(cityCursor);
    }

    private void restoreSelection() {
        for (int i = 0; i < allCities.size(); i++) {
            OfflineData city = allCities.get(i);
            // currentCityName must be non-null here, or equals throws. If names repeat, the last
            // match wins.
            if (currentCityName.equals(city.name)) {
                currentCity = city;
                currentCity.size = city.size;
                // Registers the current city as collapsed; without an entry, bindCityItem would
                // still hide the panel, but later code only resets keys that are present.
                checkedCurrent.put(currentCityName, false);
            }
        }
    }

    private void loadProvinces() {
        provinceNames = new ArrayList<String>();
        cityGroups = new ArrayList<List<OfflineData>>();
        Map<String, Long> citySizeMap = AbbusApplication.getInstance().getLocalCityConfig().getOfflineDataSize();

        // Group nodes and children array
        for (int i = 0; i < ABLocalCityConfig.provinces.length; i++) {
            List<OfflineData> cities = new ArrayList<OfflineData>();
            provinceNames.add(ABLocalCityConfig.provinces[i]);
            String[] citys = ABLocalCityConfig.citys[i];
            String[] cityPinyinName = ABLocalCityConfig.cityPinyinName[i];
            String[] citySimpleName = ABLocalCityConfig.citySimpleName[i];

            for (int j = 0; j < citySimpleName.length; j++) {
                // Size stays 0 for a city with no entry in the config's size map.
                long embededSize = 0;
                if (citySizeMap.containsKey(citys[j])) {
                    embededSize = citySizeMap.get(citys[j]);
                }
                cities.add(new OfflineData(citys[j], cityPinyinName[j], citySimpleName[j], embededSize));
            }
            cityGroups.add(cities);
        }
        // Inserting at 0 after the loop shifts every province to index 1..n in both lists at once,
        // which keeps titles and groups aligned.
        provinceNames.add(0, "下载城市");
        // 第一个分组显示已下载城市
        cityGroups.add(0, downloadedCities);
    }

    final void refreshAfterChange() {
        // Does nothing once the cursor is closed, for example after onDestroy.
        if (cityCursor != null && !cityCursor.isClosed()) {
            // Re-runs the cursor's query so reloadDownloaded sees current database rows; both
            // adapters are then notified so the lists redraw.
            cityCursor.requery();
            refreshAll();
            refreshDetailView();
            if (expandableAdapter != null) {
                expandableAdapter.notifyDataSetChanged();
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshAll() {
        // The downloaded list is rebuilt first, because each following step matches cities against
        // it by name.
        reloadDownloaded();
        syncCityState();
        syncSelectedCity();
        syncGroups();
    }

    private void reloadDownloaded() {
        downloadedCities = OfflineDataDao.toDataList(cityCursor);
    }

    private void syncCityState() {
        boolean foundInDownloaded;
        // For each configured city, copies download fields from the downloaded row with the same
        // name; if names repeat, the last row wins. Cities with no row are reset and collapsed in
        // the search list.
        for (int i = 0; i < allCities.size(); i++) {
            OfflineData city = allCities.get(i);
            foundInDownloaded = false;
            for (OfflineData downloadedCity: downloadedCities) {
                if (city.name.equals(downloadedCity.name)) {
                    city.url = downloadedCity.url;
                    city.size = downloadedCity.size;
                    city.version = downloadedCity.version;
                    city.downloadSpeed = downloadedCity.downloadSpeed;
                    city.kind = downloadedCity.kind;
                    city.tempPath = downloadedCity.tempPath;
                    city.setState(downloadedCity.getState());
                    city.downloadedBytes = downloadedCity.downloadedBytes;
                    foundInDownloaded = true;
                }
            }
            if (!foundInDownloaded) {
                if (checkedSearch.containsKey(city.name)) {
                    checkedSearch.put(city.name, false);
                }
                city.reset();
            }
        }
    }

    /**
     * Does nothing when currentCity is null. When the city is downloaded it is replaced by the
     * downloaded object, so the detail view shows that object's state. Otherwise the old object is
     * reset and its panel collapsed.
     */
    private void syncSelectedCity() {
        if (currentCity == null) {
            return;
        }
        boolean foundCurrentCity = false;
        for (OfflineData downloadedCity: downloadedCities) {
            if (currentCity.name.equals(downloadedCity.name)) {
                currentCity = null;
                currentCity = downloadedCity;
                foundCurrentCity = true;
            }
        }
        if (!foundCurrentCity) {
            currentCity.reset();
            if (checkedCurrent.containsKey(currentCity.name)) {
                checkedCurrent.put(currentCity.name, false);
            }
        }
    }

    private void syncGroups() {
        // Expand flags are pruned before group 0 is swapped, while the flags of the old downloaded
        // group can still be read.
        pruneFirstGroupChecked();
        cityGroups.remove(0);
        // 把已下载城市放到最前面
        cityGroups.add(0, downloadedCities);
        // Each city first takes its size from config; a downloaded city then has it overwritten by
        // its row's size. Group 0 objects match themselves, so they keep their own values.
        Map<String, Long> citySizeMap = AbbusApplication.getInstance().getLocalCityConfig().getOfflineDataSize();

        boolean foundInDownloaded;
        for (int i = 0; i < cityGroups.size(); i++) {
            List<OfflineData> cities = cityGroups.get(i);
            for (int j = 0; j < cities.size(); j++) {
                OfflineData city = cities.get(j);
                if (citySizeMap.containsKey(city.name)) {
                    city.size = citySizeMap.get(city.name);
                }

                foundInDownloaded = false;
                for (OfflineData downloadedCity: downloadedCities) {
                    if (city.name.equals(downloadedCity.name)) {
                        city.url = downloadedCity.url;
                        city.size = downloadedCity.size;
                        city.tempPath = downloadedCity.tempPath;
                        city.setState(downloadedCity.getState());
                        city.downloadedBytes = downloadedCity.downloadedBytes;
                        foundInDownloaded = true;
                    }
                }
                if (!foundInDownloaded) {
                    city.reset();

                    for (int k = 0; k < checkedByProvince.size(); k++) {
                        // The flags come from this group's own map. initCheckedMaps and
                        // pruneFirstGroupChecked give every group title a map, so this lookup is
                        // not null.
                        Map<String, Boolean> checkedMap = checkedByProvince.get(provinceNames.get(i));
                        if (checkedMap.containsKey(city.name)) {
                            checkedMap.put(city.name, false);
                        }
                    }
                }
            }
        }
    }

    private void initCheckedMaps() {
        // Creates one map per group title, with every city set to false (collapsed). It must run
        // after loadProvinces so the titles and groups exist.
        for (int i = 0; i < provinceNames.size(); i++) {
            Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();
            checkedByProvince.put(provinceNames.get(i), checkedMap);

            List<OfflineData> cityGroup = cityGroups.get(i);
            for (int j = 0; j < cityGroup.size(); j++) {
                OfflineData city = cityGroup.get(j);
                checkedMap.put(city.name, false);
            }
        }
    }

    private void pruneFirstGroupChecked() {
        // Keeps a flag only for cities that are still downloaded and already had one. With flags
        // {A:true, B:false} and downloaded [A, C], the result is {A:true}; C has no key and shows
        // collapsed.
        Map<String, Boolean> newCheckedMap = new HashMap<String, Boolean>();
        for (OfflineData city : downloadedCities) {
            Map<String, Boolean> checkedMap = checkedByProvince.get(provinceNames.get(0));
            if (checkedMap.containsKey(city.name)) {
                newCheckedMap.put(city.name, checkedMap.get(city.name));
            }
        }
        checkedByProvince.put(provinceNames.get(0), newCheckedMap);
    }

    private void bindViews() {
        searchView = (EditText) findViewById(R.id.cityNameEdit);
        normalCityLl = (LinearLayout) findViewById(R.id.normalCityLl);
        searchList = (ListView) findViewById(R.id.searchCityLv);
        // Comes from the base expandable-list activity rather than from a findViewById call.
        expandableList = getExpandableListView();
    }

    private void setupViews() {
        // Needs decorView and currentCity, which onCreate sets before calling this, and the
        // adapters need the lists built by initData.
        refreshDetailView();
        setupActionBar();
        expandableAdapter = new CityExpandableAdapter();
        setListAdapter(expandableAdapter);
        searchAdapter = new SearchResultAdapter();
        searchList.setAdapter(searchAdapter);
        setupSearch();

        expandableList.setOnTouchListener(new ResetIdleTouchListener(this));
        searchList.setOnTouchListener(new IdleTouchListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; every other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                exitActivity();
                break;
            default:

        }
    }

    private void showDownloadPrompt() {
        // The flag is set before the dialog is shown, so the prompt counts as shown even if the
        // dialog is dismissed at once.
        AbbusApplication.getInstance().getFavoriteManager().setNeedPromptDownload(true);
        new AlertDialog.Builder(this).setMessage(R.string.prompt_download_msg).setPositiveButton("知道了", null).show();
    }

    private void refreshDetailView() {
        // Binds into the whole window, so the row ids are looked up across the activity's view
        // hierarchy instead of inside a list row.
        bindCityItem(decorView, currentCity, checkedCurrent);
    }

    private void setupActionBar() {
        addActionButton(
                "submit",
                R.drawable.icon_dubble_arrow_right,
                AbbusApplication.getInstance().getOfflineDataManager().getSearchMode() == 0 ? R.string.online
                        : R.string.offline);
        setActionClickListener(networkListener);
    }

    private void setupSearch() {
        searchView.setOnTouchListener(new NoOpTouchListener(this));
        searchWatcher = new SearchTextWatcher();
        // Each text change runs the search in SearchTextWatcher.onTextChanged.
        searchView.addTextChangedListener(searchWatcher);
    }

    final void openSearchMode() {
        startActivity(new Intent(context, SwitchSearchModeActivity.class));
    }

    final void startDownload(final OfflineData city) {
        if (city != null) {
            currentData = city;
            // With no network, the method only shows a toast, and the city's state is left
            // unchanged.
            if (!DeviceUtil.isNetworkAvailable()) {
                UiHelper.showToastById(context, R.string.check_net_work);
                return;
            }
            // Wi-Fi gets the full data kind, and any other connection gets the partial kind.
            if (DeviceUtil.isWifiConnected()) {
                currentData.kind = OfflineData.KIND_FULL;
            } else {
                currentData.kind = OfflineData.KIND_PARTIAL;
            }

            boolean firstDownload = false;
            if (OfflineData.STATE_UNSET == currentData.getState()) {
                firstDownload = true;
            }

            // A first download on Wi-Fi sets WAITING and calls itself. State is then no longer
            // UNSET, so the second pass takes the else branch and requests the city data. Off
            // Wi-Fi, the user confirms first.
            if (firstDownload) {
                if (DeviceUtil.isWifiConnected()) {
                    currentData.setState(OfflineData.STATE_WAITING);
                    startDownload(currentData);
                } else {
                    confirmFirstDownload(currentData);
                }
            } else {
                currentData.setState(OfflineData.STATE_WAITING);
                requestCityData(currentData);
            }
        }
    }

    final void downloadCity(OfflineData city) {
        if (city != null) {
            // The task is built from the city's url and size and reports to the download manager's
            // handler, so progress is handled there and not in this activity.
            final DownloadTask task = new DownloadTask(city.url, city.size, AppConstants.sdCardPath,
                    downloadController.getHandler());
            // 启动
            int failInfo = task.checkStatus();
            // checkStatus result codes: 0 queues the task and refreshes so the row shows waiting;
            // 2, 3 and 1 show the no-SD-card, not-enough-space and file-length-failure toasts.
            // Other values do nothing.
            if (failInfo == 0) {
                city.tempPath = task.getTempPath();
                city.setState(OfflineData.STATE_WAITING);
                downloadController.addTask(task, city);
                refreshAfterChange();
            } else if (2 == failInfo) {
                UiHelper.showToastRes(context, R.string.noSDCard);
            } else if (3 == failInfo) {
                UiHelper.showToastRes(context, R.string.noEnoughSize);
            } else if (1 == failInfo) {
                UiHelper.showToastRes(context, R.string.getFileLengthFail);
            }
        }
    }

    private void confirmFirstDownload(OfflineData city) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the negative button carries a listener, and it holds this city; the positive button
        // just closes the dialog.
        builder.setMessage(R.string.first_download_confirm).setPositiveButton("暂不下载", null)
                .setNegativeButton("确定下载", new CancelDownloadListener(this, city));
        builder.create().show();
    }

    private void requestCityData(OfflineData city) {
        // The request holds only the city name; the result is delivered asynchronously to
        // dataCallback.
        OfflineDataListTask.OfflineDataRequest request = new OfflineDataListTask.OfflineDataRequest();
        request.cityName = city.name;
        new OfflineDataListTask(dataCallback, request).execute();
    }

    /**
     * Instance field initializers run at construction, before onCreate, so the callback exists
     * before any request is made.
     */
    TaskCallback<OfflineDataList> dataCallback = new SizeTaskListener(this);

    protected void confirmDelete(OfflineData city) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // As in confirmFirstDownload, only the negative button acts, through a listener that holds
        // the city.
        builder.setMessage("确定删除\"" + city.name + "\"离线数据？").setPositiveButton("取消", null)
                .setNegativeButton("确定", new ClearSelectionListener(this, city));
        builder.create().show();
    }

    /**
     * Group i is titled provinceNames[i], lists cityGroups[i], and reads its expand flags from
     * checkedByProvince under that same title. Ids are plain positions.
     */
    private class CityExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return cityGroups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return cityGroups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return provinceNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return provinceNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // Inflates only when there is no recycled view; bindCityItem then overwrites every
            // widget it uses, so recycled rows do not keep another city's state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_offline_data_city_child, parent, false);
            }

            OfflineData city = (OfflineData) getChild(groupPosition, childPosition);
            Map<String, Boolean> checkedMap = checkedByProvince.get(provinceNames.get(groupPosition));
            bindCityItem(convertView, city, checkedMap);
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_offline_data_city_parent, parent, false);
            }

            String provinceName = (String) getGroup(groupPosition);
            ((TextView) convertView.findViewById(R.id.titleTv)).setText(provinceName);
            TextView cityCountTv = (TextView) convertView.findViewById(R.id.cityCountTv);
            // Only group 0 shows a count, as completed/total. With 3 downloaded rows, of which 2
            // are downloaded or update-available, it shows "(2/3)".
            int completeCount = countCompleted(cityGroups.get(groupPosition));
            int totalCount = cityGroups.get(groupPosition).size();
            // 只显示已下载城市的数量
            if (groupPosition == 0) {
                cityCountTv.setVisibility(View.VISIBLE);
                cityCountTv.setText("(" + completeCount + "/" + totalCount + ")");
            } else {
                cityCountTv.setVisibility(View.GONE);
            }

            groupView = convertView;
            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Collapsing a group clears every one of its expand flags, so its rows reopen collapsed
        // when the group is expanded again.
        if (checkedByProvince != null && checkedByProvince.containsKey(provinceNames.get(groupPosition))) {
            Map<String, Boolean> checkedMap = checkedByProvince.get(provinceNames.get(groupPosition));
            Iterator<Entry<String, Boolean>> iter = checkedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Boolean> entry = iter.next();
                entry.setValue(false);
            }
        }
    }

    /**
     * Shows visibleCities, which starts as an empty list and becomes searchResults on the first
     * search. Expand flags come from checkedSearch.
     */
    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return visibleCities.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_offline_data_city_child, parent, false);
            }

            OfflineData city = (OfflineData) getItem(position);
            bindCityItem(convertView, city, checkedSearch);
            return convertView;
        }
    }

    private void refreshSearchResults() {
        // Only refreshes while the search list is showing; onTextChanged makes it visible before
        // calling this.
        if (searchList.getVisibility() == View.VISIBLE) {
            showSearchResults();
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void showSearchResults() {
        // Assigns the list itself, not a copy, so the later clear calls on searchResults also
        // empty what the adapter shows.
        visibleCities = searchResults;
    }

    final void closeInput() {
        UiHelper.hideKeyboard(this);
    }

    private void bindCityItem(View itemView, OfflineData city, Map<String, Boolean> checkedMap) {
        // Skips binding when there is no city, for example when no current city was found, or no
        // flag map.
        if (city != null && checkedMap != null) {
            TextView cityName = (TextView) itemView.findViewById(R.id.cityTv);
            cityName.setText(city.name);
            TextView citySizeTv = (TextView) itemView.findViewById(R.id.citySizeTv);
            // 已下载或可更新时不显示大小
            if (OfflineData.STATE_DOWNLOADED != city.getState()
                    && OfflineData.STATE_UPDATE_AVAILABLE != city.getState()) {
                citySizeTv.setVisibility(View.VISIBLE);
            } else {
                citySizeTv.setVisibility(View.GONE);
            }
            if(city.downloadedBytes == 0) {
                citySizeTv.setText("(" + city.getSizeText() + ")");
            } else {
                citySizeTv.setText("(" + city.getDownloadedSizeText() + "/" + city.getSizeText() + ")");
            }
            RelativeLayout detailRl = (RelativeLayout) itemView.findViewById(R.id.downloadDetailRl);

            // containsKey is checked first, so a missing name never unboxes a null Boolean, and it
            // counts as collapsed.
            if (checkedMap.containsKey(city.name) && checkedMap.get(city.name)) {
                detailRl.setVisibility(View.VISIBLE);
            } else {
                detailRl.setVisibility(View.GONE);
            }

            TextView statusTv = (TextView) itemView.findViewById(R.id.downloadStatusTv);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.downloadPb);
            ImageView unsetIv = (ImageView) itemView.findViewById(R.id.downloadStatusIv);
            TextView deleteTv = (TextView) itemView.findViewById(R.id.deleteTv);
            TextView downloadTv = (TextView) itemView.findViewById(R.id.operateTv);

            if (OfflineData.STATE_UNSET == city.getState()) {
                unsetIv.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
            } else {
                unsetIv.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                
                // Color is reset to black on each bind, because recycled views may still hold a
                // red or green color from an earlier city.
                statusTv.setTextColor(Color.BLACK);
                if (OfflineData.STATE_DOWNLOADED == city.getState()
                        || OfflineData.STATE_UPDATE_AVAILABLE == city.getState()
                        || OfflineData.STATE_FAILED == city.getState()) {
                    // Finished, update-available and failed states hide the progress bar; the
                    // other states show downloadedBytes out of size.
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax((int) city.size);
                    progressBar.setProgress((int) city.downloadedBytes);
                }

                if (OfflineData.STATE_DOWNLOADING == city.getState()) {
                    // STATUS_TEXTS is indexed by the state constants, so each constant must be a
                    // valid index into it.
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_DOWNLOADING]);
                    setButton(downloadTv, R.string.pause_download, Color.BLACK, R.drawable.icon_pause_download);
                } else if (OfflineData.STATE_DOWNLOADED == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_DOWNLOADED]);
                    setButton(downloadTv, R.string.no_refresh_data, Color.GRAY, R.drawable.icon_no_refresh);
                } else if (OfflineData.STATE_WAITING == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_WAITING]);
                    setButton(downloadTv, R.string.pause_download, Color.BLACK, R.drawable.icon_pause_download);
                } else if (OfflineData.STATE_UPDATE_AVAILABLE == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_UPDATE_AVAILABLE]);
                    statusTv.setTextColor(Color.GREEN);
                    setButton(downloadTv, R.string.refresh_data, Color.BLACK, R.drawable.icon_refresh_offline_data_normal);
                } else if (OfflineData.STATE_PAUSED == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_PAUSED]);
                    statusTv.setTextColor(Color.RED);
                    setButton(downloadTv, R.string.continue_download, Color.BLACK, R.drawable.icon_continue_download);
                } else if (OfflineData.STATE_NO_WIFI_PAUSED == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_NO_WIFI_PAUSED]);
                    statusTv.setTextColor(Color.RED);
                    setButton(downloadTv, R.string.continue_download, Color.BLACK, R.drawable.icon_continue_download);
                } else if (OfflineData.STATE_TIMEOUT_PAUSED == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_TIMEOUT_PAUSED]);
                    statusTv.setTextColor(Color.RED);
                    setButton(downloadTv, R.string.continue_download, Color.BLACK, R.drawable.icon_continue_download);
                } else if (OfflineData.STATE_FAILED == city.getState()) {
                    statusTv.setText(OfflineData.STATUS_TEXTS[OfflineData.STATE_FAILED]);
                    statusTv.setTextColor(Color.RED);
                    setButton(downloadTv, R.string.re_download, Color.BLACK, R.drawable.icon_continue_download);
                }
            }

            // New listeners are attached on every bind and hold this row's city and map, so a
            // recycled view acts on the city it currently shows.
            statusTv.setOnClickListener(new ToggleExpandListener(this, checkedMap, city, detailRl, statusTv));
            unsetIv.setOnClickListener(new DeleteClickListener(this, city));
            deleteTv.setOnClickListener(new DownloadClickListener(this, city));
            downloadTv.setOnClickListener(new DownloadStateClickListener(this, city));
        }
    }

    private void setButton(TextView downloadTv, int stringId, int color, int resId) {
        if (downloadTv != null) {
            downloadTv.setText(stringId);
            downloadTv.setTextColor(color);
            // Puts the icon above the text (the second slot is the top drawable) and clears the
            // other three sides.
            downloadTv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    private int countCompleted(List<OfflineData> cities) {
        int count = 0;
        // An empty or null list counts as zero.
        if (cities == null || cities.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < cities.size(); i++) {
            OfflineData city = cities.get(i);
            // Downloaded and update-available both count as complete; waiting, paused or failed
            // cities do not.
            if (OfflineData.STATE_DOWNLOADED == city.getState()
                    || OfflineData.STATE_UPDATE_AVAILABLE == city.getState()) {
                count++;
            }
        }
        return count;
    }

    private boolean matchesConfigNames(String name, String query) {
        // The caller has already lowercased the query. A match is a substring of the full or short
        // pinyin, and a city with no config entry never matches.
        ABCity config = ABLocalCityConfig.getAbCityByName(name);
        return config != null && (config.getPinyin().toLowerCase().contains(query)
                || config.getSimplePinyin().toLowerCase().contains(query));
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // 用户每输入一个新字符都会回调一次
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the trimmed field text rather than s, so leading or trailing spaces do not
            // affect matching.
            String cityName = searchView.getText().toString().trim();
            // Entering "000" turns on debug mode and clears the field. Clearing fires this
            // callback again with empty text, which shows the normal list.
            if ("000".equals(cityName)) {
                AbbusApplication.getInstance().getFavoriteManager().setDebugMode(true);
                searchView.setText("");
            } else {
                // Old results and their flags are cleared on every change, so each keystroke
                // rebuilds the search from scratch.
                searchResults.clear();
                checkedSearch.clear();

                if (!TextUtils.isEmpty(cityName)) {
                    normalCityLl.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);

                    for (int i = 0; i < allCities.size(); i++) {
                        OfflineData city = allCities.get(i);
                        // Matches on a case-insensitive substring of the city name, or on the
                        // config pinyin. For example, "Shang" matches any city whose name or
                        // pinyin contains "shang".
                        if (city.name.toLowerCase().contains(cityName.toLowerCase())
                                || matchesConfigNames(city.name, cityName.toLowerCase())) {
                            searchResults.add(city);
                        }
                    }
                    if (searchResults != null && searchResults.size() > 0) {
                        for (int i = 0; i < searchResults.size(); i++) {
                            // Every result starts collapsed.
                            checkedSearch.put(searchResults.get(i).name, false);
                        }
                    }
                    refreshSearchResults();
                } else {
                    // With empty text, the normal grouped list comes back; the cleared results are
                    // not pushed to the hidden search adapter.
                    normalCityLl.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }
        }
    }

    final void copyCityStatus(OfflineData city) {
        // Copies url, size, version and speed from a fetched record into the city being
        // downloaded; state and byte counts are left as they are.
        currentData.url = city.url;
        currentData.size = city.size;
        currentData.version = city.version;
        currentData.downloadSpeed = city.downloadSpeed;
    }

    private void exitActivity() {
        // Search mode 1 counts as offline mode being applied.
        boolean isApplied = 1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode() ? true
                : false;
        boolean hasDownloadCity = false;
        // hasDownloadCity is true if at least one row is fully downloaded; an update-available row
        // does not count.
        if (downloadedCities != null && downloadedCities.size() > 0) {
            for (OfflineData downloadedCity : downloadedCities) {
                if (OfflineData.STATE_DOWNLOADED == downloadedCity.getState()) {
                    hasDownloadCity = true;
                }
            }
        }
        // The reminder appears only when offline data exists but offline mode is off. The keyboard
        // is then hidden and the activity finishes.
        if (!isApplied && hasDownloadCity) {
            UiHelper.showToast(context, "提醒：离线模式未开启，请注意开启。");
        }
        UiHelper.hideKeyboard(this);
        finish();
    }
    
}
