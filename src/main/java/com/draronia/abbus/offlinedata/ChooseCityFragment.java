/*
 * Shows offline-data choices grouped by province, with a current-city row on top and a text search
 * that swaps the grouped list for a flat result list. Rows are built once per view creation from
 * the static province and city tables in ABLocalCityConfig. Each load or refresh then overlays
 * them in place with download state read through the OfflineDataDao cursor and with sizes from the
 * local city config. A delayed fetch asks for the remote list, and FetchCallback stores sizes,
 * flags updates and calls refresh, which re-reads the cursor and redraws both adapters.
 */
package com.draronia.abbus.offlinedata;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市信息
 *
 */
public class ChooseCityFragment extends BaseFragment {

    private EditText searchEdit;
    private LinearLayout normalCityLayout;
    private ListView searchCityList;
    private ExpandableListView cityExpandableList;

    private RelativeLayout currentCityLayout;
    private TextView currentCityNameView;
    private TextView currentCitySizeView;
    private ImageView currentCityStatusIcon;
    private TextView currentCityStatusView;

    private SearchResultAdapter searchAdapter;
    private CityExpandableAdapter expandableAdapter;


    /**
     * Cities that match the current search text, rebuilt on every text change. ItemClickListener
     * indexes it by list position, so its order must stay the order SearchResultAdapter shows.
     */
    List<OfflineData> searchResults;
    /**
     * One province title per group, at the same index as the matching list in cityGroups.
     */
    private List<String> provinceNames;
    /**
     * One list per province. When the province name is not the empty string, index 0 holds the
     * download-all row and the cities follow in table order. The row objects are mutated in place
     * by the merge steps, so the adapters and the search results share them.
     */
    List<List<OfflineData>> cityGroups;
    /**
     * Set by findCurrentCity to the grouped row whose name matches the last city, so state merged
     * into that row also shows in the top row.
     */
    OfflineData currentCityData;

    /**
     * Records read from the store's cursor; the merge steps copy download state from these onto
     * the grouped rows.
     */
    private List<OfflineData> offlineDataList;
    private String currentCityName;

    /**
     * Delay in milliseconds before the first fetch and the first refresh after the view is
     * created.
     */
    static int refreshInterval = 1000;
    /**
     * Display name of each province's download-all row; code tells that row apart from cities by
     * comparing names with this string.
     */
    static String allProvinceTitle = "全省数据下载";
    /**
     * Group position passed for search rows; filterCities drops download-all rows, so the
     * group-status branch never runs for them.
     */
    private static int noPosition = -2;

    private Cursor cursor;

    private SearchTextWatcher searchWatcher;
    private View rootView;

    /**
     * Window coordinates of the last tapped row, written by each click listener just before a
     * download action and read as the fly animation's start point.
     */
    int[] location;

    /**
     * Created in onCreateView and also used by FetchCallback to re-read and update saved records.
     */
    OfflineDataDao offlineDataStore;

    /**
     * Both runnables are posted here; CityHandler's switch has only a default branch, so posted
     * runnables are the only work this handler carries.
     */
    Handler handler = new CityHandler(this);

    private Runnable fetchRunnable = new FetchOfflineDataRunnable(this);

    /**
     * Handed to every OfflineDataListTask that FetchOfflineDataRunnable creates.
     */
    TaskCallback<OfflineDataList> fetchCallback = new FetchCallback(this);

    private Runnable refreshRunnable = new ChooseCityRefreshRunnable(this);

    public static ChooseCityFragment newInstance() {
        ChooseCityFragment fragment = new ChooseCityFragment();
        return fragment;
    }

    public ChooseCityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, but onCreateView still rebuilds
        // all groups, views and adapters each time it runs.
        setRetainInstance(true);
    }


    @Override
    protected void onSetup() {
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Must be read before initData, since findCurrentCity compares every row's name with it.
    	currentCityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		offlineDataStore = new OfflineDataDao(getActivity());

        searchResults = new ArrayList<OfflineData>();
		rootView = inflater.inflate(R.layout.fragment_choose_city, null);
		// Order matters: initData fills cityGroups and currentCityData, reloadData merges saved
		// state into them, and views must be bound before setupViews fills them.
		initData();
        reloadData();
		bindViews();
		setupViews();


        // Each runnable is posted once here with the same delay; the fetch result later reaches
        // refresh through FetchCallback.
        if (fetchRunnable != null) {
			handler.postDelayed(fetchRunnable, refreshInterval);
		}
        if (refreshRunnable != null) {
			handler.postDelayed(refreshRunnable, refreshInterval);
		}

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * The cursor feeds the saved-record list, and the current city is looked up in the groups that
     * buildCityGroups has just created.
     */
    private void initData() {
        loadCursor();
        loadOfflineList();
        buildCityGroups();
        findCurrentCity();
    }

    private void loadCursor() {
        cursor = offlineDataStore.queryAll();
    }

    private void loadOfflineList() {
        offlineDataList = OfflineDataDao.toDataList(cursor);
    }

    /**
     * For province i, the arrays citys[i], cityPinyinName[i] and citySimpleName[i] describe the
     * same cities index by index. Sizes come from the saved size map keyed by city name, and a
     * city missing from the map gets size 0. Example: cities sized 10 and 25 plus one unknown city
     * give a download-all row of size 35.
     */
    private void buildCityGroups() {
        provinceNames = new ArrayList<String>();
        cityGroups = new ArrayList<List<OfflineData>>();

        Map<String, Long> offlineDataSize = AbbusApplication.getInstance().getLocalCityConfig().getOfflineDataSize();
        for (int i = 0; i < ABLocalCityConfig.provinces.length; ++i) {
            List<OfflineData> subList = new ArrayList<OfflineData>();
            provinceNames.add(ABLocalCityConfig.provinces[i]);
            String[] citys = ABLocalCityConfig.citys[i];
            String[] cityPinyinName = ABLocalCityConfig.cityPinyinName[i];
            String[] citySimpleName = ABLocalCityConfig.citySimpleName[i];

            long allSize = 0;
            // The loop length comes from citySimpleName, so the other two arrays for the province
            // must be at least as long.
            for (int j = 0; j < citySimpleName.length; ++j) {
                long size = 0;
                if (offlineDataSize.containsKey(citys[j])) {
                    size = offlineDataSize.get(citys[j]);
                    allSize += size;
                }
                OfflineData offlineData = new OfflineData(citys[j], cityPinyinName[j], citySimpleName[j], size);
                subList.add(offlineData);
            }

            // The download-all row goes in front of the cities; getGroupStatus and
            // collectDownloadable start at index 1 to skip it.
            if (!"".equals(ABLocalCityConfig.provinces[i]) && !"".equals(ABLocalCityConfig.provinces[i]) && !"".equals(ABLocalCityConfig.provinces[i])) {
				OfflineData allOfflineData = new OfflineData(allProvinceTitle, "", "", allSize);
				subList.add(0, allOfflineData);
			}
            cityGroups.add(subList);
        }
    }

    /**
     * Scans every row of every group. If several rows share the name, the last match wins, and
     * with no match currentCityData keeps its previous value.
     */
    private void findCurrentCity() {
        for (int i = 0; i < cityGroups.size(); ++i) {
            List<OfflineData> subList = cityGroups.get(i);
            for (int j = 0; j < subList.size(); ++j) {
                OfflineData offlineData = subList.get(j);
                if (currentCityName.equals(offlineData.name)) {
                    currentCityData = offlineData;
                    currentCityData.size = offlineData.size;
                }
            }
        }
    }

    /**
     * Does nothing while the cursor is null or closed. Requerying first lets reloadData read fresh
     * records before the top row is rebound and both adapters redraw.
     */
    final void refresh() {
        if (cursor != null && !cursor.isClosed()) {
            requeryCursor();
            reloadData();
            bindCurrentCity();

            if (expandableAdapter != null) {
                expandableAdapter.notifyDataSetChanged();
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requeryCursor() {
        cursor.requery();
    }

    /**
     * Re-reads offlineDataList from the cursor, then copies its state onto the shared grouped rows
     * and onto currentCityData.
     */
    private void reloadData() {
        reloadList();
        mergeDownloadStatus();
        mergeCurrentCityStatus();
    }

    private void reloadList() {
        loadOfflineList();
    }

    /**
     * For each row, the size first comes from the saved size map and is then overwritten by the
     * saved record when one exists. Matching is by name, and if names repeat, the last record
     * wins. A row with no saved record is reset, so a record removed from the store stops showing
     * as downloaded.
     */
    private void mergeDownloadStatus() {
        Map<String, Long> offlineDataSize = AbbusApplication.getInstance().getLocalCityConfig().getOfflineDataSize();

        for (int i = 0; i < cityGroups.size(); ++i) {
            List<OfflineData> dataList = cityGroups.get(i);
            for (int j = 0; j < dataList.size(); ++j) {
                OfflineData data = dataList.get(j);

                if (offlineDataSize.containsKey(data.name)) {
                    data.size = offlineDataSize.get(data.name);
                }

                boolean isExisted = false;
                for (OfflineData d : offlineDataList) {
                    if (data.name.equals(d.name)) {
                        data.tempPath = d.tempPath;
                        data.size = d.size;
                        data.extra = d.extra;

                        data.downloadSpeed = d.downloadSpeed;
                        data.version = d.version;

                        data.setState(d.getState());
                        data.savedState = d.savedState;

                        data.downloadedBytes = d.downloadedBytes;
                        isExisted = true;
                    }
                }
                if (!isExisted) {
                    data.reset();
                }
            }
        }
    }

    /**
     * Performs the same record copy as mergeDownloadStatus without the size-map step. A current
     * city with no saved record is reset.
     */
    private void mergeCurrentCityStatus() {
        if (currentCityData != null) {
            boolean isExisted = false;
            for (OfflineData data : offlineDataList) {
                if (currentCityData.name.equals(data.name)) {
                    currentCityData.tempPath = data.tempPath;
                    currentCityData.size = data.size;
                    currentCityData.extra = data.extra;
                    currentCityData.downloadSpeed = data.downloadSpeed;

                    currentCityData.downloadedBytes = data.downloadedBytes;
                    currentCityData.version = data.version;
                    currentCityData.setState(data.getState());
                    currentCityData.savedState = data.savedState;
                    isExisted = true;
                }
            }
            if (!isExisted) {
                currentCityData.reset();
            }
        }
    }

    private void bindViews() {
        searchEdit = (EditText) rootView.findViewById(R.id.cityEdit);
        normalCityLayout = (LinearLayout) rootView.findViewById(R.id.normalCityLl);
        searchCityList = (ListView) rootView.findViewById(R.id.searchCityLv);
        cityExpandableList = (ExpandableListView) rootView
                .findViewById(R.id.cityExpandableListView);

        currentCityLayout = (RelativeLayout) rootView.findViewById(R.id.currentCityRl);
        currentCityNameView = (TextView) rootView.findViewById(R.id.currentCityTv);
        currentCitySizeView = (TextView) rootView.findViewById(R.id.currentCitySizeTv);
        currentCityStatusIcon = (ImageView) rootView.findViewById(R.id.currentCityDownloadStatusIv);
        currentCityStatusView = (TextView) rootView.findViewById(R.id.currentCityDownloadStatusTv);
    }

    /**
     * bindCurrentCity runs first and reads currentCityData, which initData must already have set.
     */
    private void setupViews() {
        bindCurrentCity();
        setupSearch();
        setupExpandableList();
        setupCityList();
    }

    private void setupSearch() {
        searchWatcher = new SearchTextWatcher();
        searchEdit.addTextChangedListener(searchWatcher);
    }

    private void setupExpandableList() {
        expandableAdapter = new CityExpandableAdapter();
        cityExpandableList.setAdapter(expandableAdapter);
        cityExpandableList.setOnChildClickListener(new ChildClickListener(this));
    }

    /**
     * getGroupStatus gives 0 when some city in the group has state unset, 2 when every city is
     * downloaded or has an update, and 1 otherwise. Only status 0 starts downloads, and then only
     * for the unset cities. The later checks reuse the status read before the download, so one tap
     * takes exactly one branch.
     */
    void onChildDownloadAction(int groupPosition, OfflineData city) {
        int status = getGroupStatus(groupPosition);
        if (status == 0) {
            OfflineDataDownloader.startDownloadWithCallback(new DownloadConfirmListener(), getActivity(), collectDownloadable(groupPosition, city), true);
            // Re-reads the store so the rows show any state saved while starting the download.
            refresh();
        }

        if(status == 1) {
			if(getActivity() != null) {
				((OfflineDataManagerActivity) getActivity()).showDownloadManager(true);
			}
        } else if(status == 2) {
			if(getActivity() != null) {
				((OfflineDataManagerActivity) getActivity()).showDownloadManager(false);
			}
        }
    }

    /**
     * Saved state is checked before live state. Downloaded or update-available opens the download
     * manager with false, unset starts a single download, and every other state opens it with
     * true.
     */
    void onCityDownloadAction(OfflineData city) {
		if(city.savedState == OfflineData.STATE_DOWNLOADED || city.savedState == OfflineData.STATE_UPDATE_AVAILABLE) {
			if(getActivity() != null) {
				((OfflineDataManagerActivity) getActivity()).showDownloadManager(false);
			}
        } else if (OfflineData.STATE_UNSET == city.getState()) {
            OfflineDataDownloader.startDownloadWithCallback(new DownloadConfirmListener(), getActivity(), singletonList(city), true);
            refresh();
        } else {
			((OfflineDataManagerActivity) getActivity()).showDownloadManager(true);
        }
    }

    private void setupCityList() {
        searchAdapter = new SearchResultAdapter();
        searchCityList.setAdapter(searchAdapter);
        searchCityList.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * The search list and the grouped layout are shown one at a time.
     */
    private void showSearchList() {
        normalCityLayout.setVisibility(View.GONE);
        searchCityList.setVisibility(View.VISIBLE);
    }

    private void showNormalList() {
        normalCityLayout.setVisibility(View.VISIBLE);
        searchCityList.setVisibility(View.GONE);
    }

    /**
     * Sets a new click listener on each call, which includes every refresh.
     */
    private void bindCurrentCity() {
        currentCityLayout.setOnClickListener(new CurrentCityClickListener(this));

        if (allProvinceTitle.equals(currentCityData.name)) {
            currentCityNameView.setText(Html
                    .fromHtml("" + currentCityData.name + ""));
        } else {
            currentCityNameView.setText(currentCityData.name);
        }

        if (allProvinceTitle.equals(currentCityData.name)) {
            currentCitySizeView.setText(Html.fromHtml(""
                    + currentCityData.getSizeText() + ""));
        } else {
            currentCitySizeView.setText("(" + currentCityData.getSizeText() + ")");
        }

        // Saved state takes priority over live state, so a city saved as downloaded shows the text
        // view instead of the icon.
        if (currentCityData.savedState == OfflineData.STATE_DOWNLOADED || currentCityData.savedState == OfflineData.STATE_UPDATE_AVAILABLE) {
            toggleVisibility(currentCityStatusView, currentCityStatusIcon);
            currentCityStatusView.setText("");
            currentCityStatusView.setTextColor(Color.BLACK);
        } else if (OfflineData.STATE_UNSET == currentCityData.getState()) {
            toggleVisibility(currentCityStatusIcon, currentCityStatusView);
            currentCityStatusIcon.setEnabled(true);
        } else {
            toggleVisibility(currentCityStatusIcon, currentCityStatusView);
            currentCityStatusIcon.setEnabled(false);
        }
    }

    /**
     * A null row leaves the view as it is.
     */
    private void bindChildRow(int groupPosition, View convertView, OfflineData city) {
        if (city != null) {
            bindCityText(convertView, city);
            bindStatusRow(groupPosition, convertView, city);
        }
    }

    private void bindCityText(View convertView, OfflineData city) {
        TextView nameTv = (TextView) convertView.findViewById(R.id.cityTv);
        if (allProvinceTitle.equals(city.name)) {
            nameTv.setText(Html.fromHtml("" + city.name + ""));
        } else {
            nameTv.setText(city.name);
        }

        TextView sizeTv = (TextView) convertView.findViewById(R.id.citySizeTv);
        if (allProvinceTitle.equals(city.name)) {
            sizeTv.setText(Html.fromHtml("" + city.getSizeText() + ""));
        } else {
            sizeTv.setText("(" + city.getSizeText() + ")");
        }
    }

    /**
     * The download-all row shows the group status: enabled icon for 0, disabled icon for 1, and
     * text for 2. City rows follow the same order as bindCurrentCity: saved downloaded shows text,
     * unset shows an enabled icon, and anything else shows a disabled icon.
     */
    private void bindStatusRow(int groupPosition, View convertView, OfflineData city) {
        TextView statusText = (TextView) convertView.findViewById(R.id.downloadStatusTv);
        ImageView statusIcon = (ImageView) convertView.findViewById(R.id.downloadStatusIv);

        if (allProvinceTitle.equals(city.name)) {
            int groupStatus = getGroupStatus(groupPosition);
            if (groupStatus == 0) {
                toggleVisibility(statusIcon, statusText);
                statusIcon.setEnabled(true);
            } else if (groupStatus == 1) {
                toggleVisibility(statusIcon, statusText);
                statusIcon.setEnabled(false);
            } else {
                toggleVisibility(statusText, statusIcon);
                statusText.setText("");
                statusText.setTextColor(Color.BLACK);
            }
        } else if (city.savedState == OfflineData.STATE_DOWNLOADED || city.savedState == OfflineData.STATE_UPDATE_AVAILABLE) {
            toggleVisibility(statusText, statusIcon);
            statusText.setText("");
            statusText.setTextColor(Color.BLACK);
        } else if (OfflineData.STATE_UNSET == city.getState()) {
            toggleVisibility(statusIcon, statusText);
            statusIcon.setEnabled(true);
        } else {
            toggleVisibility(statusIcon, statusText);
            statusIcon.setEnabled(false);
        }
    }

    /**
     * Shows the first view and hides the second; either one may be null.
     */
    private void toggleVisibility(View visibleView, View goneView) {
        if (visibleView != null) {
            visibleView.setVisibility(View.VISIBLE);
        }

        if (goneView != null) {
            goneView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at index 1 to skip the download-all row and returns 0 at the first unset city.
     * Example: 4 rows holding 3 cities, two downloaded and one in some other started state, give
     * downloadedCount 2, which is not 3, so the result is 1. A group holding only the download-all
     * row gives 0 equal to 0 and returns 2.
     */
    private int getGroupStatus(int groupPosition) {
        List<OfflineData> citys = cityGroups.get(groupPosition);

        int downloadedCount = 0;
        for (int i = 1; i < citys.size(); ++i) {
            OfflineData data = citys.get(i);
            if (data.getState() == OfflineData.STATE_UNSET) {
                return 0;
            }

            if (data.savedState == OfflineData.STATE_DOWNLOADED || data.savedState == OfflineData.STATE_UPDATE_AVAILABLE) {
                ++downloadedCount;
            }
        }
        if (downloadedCount == citys.size() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Collects the unset cities after the download-all row in group order; cities already started
     * or downloaded are left out.
     */
    private List<OfflineData> collectDownloadable(int groupPosition, OfflineData city) {
        List<OfflineData> offlineDatas = new ArrayList<OfflineData>();
        List<OfflineData> childCitys = cityGroups.get(groupPosition);

        for (int i = 1; i < childCitys.size(); ++i) {
            OfflineData data = childCitys.get(i);
            if (OfflineData.STATE_UNSET == data.getState()) {
                offlineDatas.add(data);
            }
        }
        return offlineDatas;
    }

    /**
     * Wraps one city in a new mutable list; null gives an empty list.
     */
    private List<OfflineData> singletonList(OfflineData city) {
        List<OfflineData> list = new ArrayList<OfflineData>();
        if (city != null) {
            list.add(city);
        }
        return list;
    }

    /**
     * Whatever startNow holds, it flies an animation from the last tapped row to the host
     * activity's radio-button location. This requires the host to be an
     * OfflineDataManagerActivity.
     */
    private class DownloadConfirmListener implements OfflineDataDownloader.DownloadCallback {

        @Override
        public void onResult(boolean startNow) {
            int[] endPosition = new int[] {};
            int[] startPosition = new int[] {};
            OfflineAnimationHelper.startFlyAnimation(getActivity(), location, startPosition, ((OfflineDataManagerActivity) getActivity()).getRadioButtonLocation(), endPosition);
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        /**
         * Reads and trims the edit text rather than using s, and clears the results on every
         * change. Empty text switches back to the grouped list without notifying the search
         * adapter, which is hidden by then.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = searchEdit.getText().toString().trim();
            searchResults.clear();
            if (!TextUtils.isEmpty(content)) {
                showSearchList();

                filterCities(content);

                searchAdapter.notifyDataSetChanged();
            } else {
                showNormalList();
            }
        }

        /**
         * Matching is a case-insensitive substring test on name, url or filePath. Results are
         * keyed by name in a HashMap, so a name found in two provinces yields one entry, and the
         * order follows the map's iteration rather than province order.
         */
        private void filterCities(String keyword) {
            Map<String, OfflineData> map = new HashMap<String, OfflineData>();
            for (int i = 0; i < cityGroups.size(); ++i) {
                List<OfflineData> list = cityGroups.get(i);
                for (int j = 0; j < list.size(); ++j) {
                    OfflineData data = list.get(j);
                    // A province's download-all row belongs to its group, so search lists cities only.
                    if (!allProvinceTitle.equals(data.name) && (data.name.toLowerCase().contains(keyword.toLowerCase())
                            || data.url.toLowerCase().contains(keyword.toLowerCase())
                            || data.filePath.toLowerCase().contains(keyword.toLowerCase()))) {
                        map.put(data.name, data);
                    }
                }
            }
            for (Map.Entry<String, OfflineData> entry : map.entrySet()) {
                searchResults.add(entry.getValue());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * A flat list over searchResults that reuses the child row layout and the same status binding
     * as the grouped list.
     */
    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_offline_data_city_child, parent, false);
            }

            OfflineData data = (OfflineData) getItem(position);
            // noPosition is passed because search rows never reach the group-status branch.
            bindChildRow(noPosition, convertView, data);

            return convertView;
        }
    }

    /**
     * Groups are provinces, and each group's children are the rows of cityGroups at the same
     * index, including the download-all row.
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
        public boolean hasStableIds() {
            // Ids are positions, which stay fixed because groups and rows are built once per view
            // creation and only changed in place afterwards.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_offline_data_city_parent, parent, false);
            }

            String province = (String) getGroup(groupPosition);
            TextView name = (TextView) convertView.findViewById(R.id.titleTv);
            name.setText(province);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // Each child view is inflated fresh instead of reusing convertView.
            convertView = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_offline_data_city_child, parent, false);

            OfflineData data = (OfflineData) getChild(groupPosition, childPosition);
            bindChildRow(groupPosition, convertView, data);

            return convertView;
        }
    }

}
