/*
 * Shows two pages of offline city data, one for downloads still in progress and one for data
 * already on the device, switched by a radio group and a ViewPager. When the view is created it
 * opens two DAO cursors, turns each into a list of OfflineData and builds the pager. refresh()
 * then requeries both cursors, rebuilds the lists and pushes them into the tab titles, the page
 * widgets and the list adapters. The pager adapter reads the fragment's lists directly, so the
 * lists must be reloaded before its refresh runs. Cities handed in through BundleData are matched
 * against the configured city table and passed to OfflineDataDownloader once.
 */
package com.draronia.abbus.offlinedata;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineDataDownloadManagerFragment extends BaseFragment {
    private static String bundleDataKey = "BUNDLE_DATA";

    /**
     * Carries the tab to open and the cities to download into the fragment through its arguments;
     * selectedTab starts as the has-download tab.
     */
    public static class BundleData implements Parcelable, ResultType {
        public int selectedTab = R.id.hasDownloadRadioBtn;

        private List<ABCity> cities = new ArrayList<ABCity>();

        public BundleData() {
        }

        /**
         * Reads fields in the order writeToParcel writes them: tab id, city count, then each city.
         * Changing one side without the other misreads every later field.
         */
        BundleData(Parcel in) {
            selectedTab = in.readInt();
            int cityCount = in.readInt();
            for (int i = 0; i < cityCount; i++) {
                ABCity city = in.readParcelable(ABCity.class.getClassLoader());
                cities.add(city);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(selectedTab);

            int cityCount = cities.size();
            dest.writeInt(cityCount);

            for (int i = 0; i < cityCount; i++) {
                dest.writeParcelable(cities.get(i), flags);
            }
        }

        public static final Parcelable.Creator<BundleData> CREATOR = new BundleDataCreator();

        /**
         * A null argument is ignored and the current list kept; otherwise the given list itself
         * becomes the city list, so later changes to it are seen here.
         */
        public void setCities(ArrayList<ABCity> newCities) {
            if (newCities != null) {
                cities = newCities;
            }
        }
    }

    class SelectionListener implements OfflineDataDownloader.DownloadCallback {
        @Override
        public void onResult(boolean selectedFlag) {
        }
    }

    /**
     * The BundleData stored in the arguments is read back by readArguments in onCreate, so it is
     * present before onCreateView needs it.
     */
    public static OfflineDataDownloadManagerFragment newInstance(BundleData bundleData) {
        OfflineDataDownloadManagerFragment f = new OfflineDataDownloadManagerFragment();

        // Supply the bundle data as an argument.
        Bundle args = new Bundle();
        args.putParcelable(bundleDataKey, bundleData);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as bundleCitiesStarted when the view is rebuilt
        // after a configuration change, so the bundle cities are not started again.
        setRetainInstance(true);

        readArguments();
    }

    private void readArguments() {
        bundleData = (BundleData) getArguments().getParcelable(bundleDataKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataHelper = new OfflineDataDao(getActivity());

        // Data is loaded before the views are built because setupViews writes the list sizes into
        // the tab titles.
        initData();

        rootView = inflater.inflate(R.layout.fragment_offline_data_download_manager, null);
        findViews();
        setupViews();

        // 开始刷新定时任务
        if (refreshRunnable != null) {
            handler.postDelayed(refreshRunnable, refreshDelay);
        }

        // Any cities handed in through the bundle start downloading when the view is first
        // created.
        if (!bundleCitiesStarted && bundleData.cities.size() > 0) {
            // Setting the flag first means a later onCreateView on this same instance skips this
            // block even though bundleData still holds the cities.
            bundleCitiesStarted = true;
            showUpdateDialog();
        }

        return rootView;
    }

    /**
     * Guards the one-time start of the bundle cities for the lifetime of this instance.
     */
    private boolean bundleCitiesStarted;

    static int refreshDelay = 1000;
    Handler handler = new FragmentHandler(this);
    private Runnable refreshRunnable = new FragmentRefreshRunnable(this);

    /**
     * true checks the downloading tab and false the has-download tab; in both cases the data is
     * reloaded from the cursors afterwards.
     */
    public void selectTab(boolean freshOpen) {
        if (freshOpen)
            downloadingRadioBtn.setChecked(true);
        else
            hasDownloadRadioBtn.setChecked(true);
        refresh();
    }

    private OfflineDataDao dataHelper;
    /**
     * Both cursors belong to this fragment and are closed in closeCursors, either before reopening
     * or in onDestroy.
     */
    private Cursor downloadingCursor;
    private Cursor hasDownloadCursor;
    private List<OfflineData> downloadingList = new ArrayList<OfflineData>();
    private List<OfflineData> hasDownloadList = new ArrayList<OfflineData>();

    private void initData() {
        // 加载游标
        loadCursors();

        // 加载列表
        loadDownloadingList();
        loadHasDownloadList();
    }

    /**
     * Closes any cursors from an earlier view creation before opening new ones, so rebuilding the
     * view leaves none open. Unfinished rows feed the downloading page and active rows the
     * has-download page.
     */
    private void loadCursors() {
        closeCursors();
        downloadingCursor = dataHelper.queryUnfinished();
        hasDownloadCursor = dataHelper.queryActive();
    }

    private void closeCursors() {
        if (downloadingCursor != null) {
            downloadingCursor.close();
        }
        if (hasDownloadCursor != null) {
            hasDownloadCursor.close();
        }
    }

    private void loadDownloadingList() {
        downloadingList = OfflineDataDao.toDataList(downloadingCursor);
    }

    private void loadHasDownloadList() {
        hasDownloadList = OfflineDataDao.toDataList(hasDownloadCursor);
    }

    /**
     * Does nothing while either cursor is missing or closed, for example before the first
     * onCreateView or after onDestroy has closed them.
     */
    final void refresh() {
        if (downloadingCursor != null && !downloadingCursor.isClosed()
                && hasDownloadCursor != null && !hasDownloadCursor.isClosed()) {
            reloadAll();
            updateViews();
        }
    }

    private void reloadAll() {
        // Cursors are requeried first because both lists are rebuilt from their current rows.
        requeryCursors();
        reloadDownloadingList();
        reloadHasDownloadList();
    }

    private void requeryCursors() {
        downloadingCursor.requery();
        hasDownloadCursor.requery();
    }

    private void reloadDownloadingList() {
        loadDownloadingList();
    }

    private void reloadHasDownloadList() {
        loadHasDownloadList();
    }

    /**
     * The pager and both list adapters stay null until their pages have been created, so each one
     * is checked before use.
     */
    private void updateViews() {
        updateTabTitles();

        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }

        if (downloadingAdapter != null) {
            downloadingAdapter.setData(downloadingList);
        }

        if (hasDownloadAdapter != null) {
            hasDownloadAdapter.setData(hasDownloadList);
        }
    }

    private View rootView;
    private BundleData bundleData;
    private OfflineDataPagerAdapter pagerAdapter;
    private OfflineDataAdapter downloadingAdapter;
    private OfflineDataUpdateAdapter hasDownloadAdapter;
    RadioButton downloadingRadioBtn;
    RadioButton hasDownloadRadioBtn;
    private RadioGroup radioGroup;
    ViewPager viewPager;

    private void findViews() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        downloadingRadioBtn = (RadioButton) rootView.findViewById(R.id.downloadingRadioBtn);
        hasDownloadRadioBtn = (RadioButton) rootView.findViewById(R.id.hasDownloadRadioBtn);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    private void setupViews() {
        setupSelection();

        updateTabTitles();

        setupPager();
    }

    int[] tabIds;

    private void setupSelection() {
        // Only the two known tab ids check a button; any other value leaves both unchecked. The
        // listener is attached after this, so the initial check does not reach it.
        if (bundleData.selectedTab == R.id.downloadingRadioBtn) {
            downloadingRadioBtn.setChecked(true);
        } else if (bundleData.selectedTab == R.id.hasDownloadRadioBtn) {
            hasDownloadRadioBtn.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new TabRadioListener(this));
    }

    /**
     * The count suffix appears only for a non-empty list: three downloading items give the
     * downloading title followed by (3), and none gives the bare title.
     */
    private void updateTabTitles() {
        if (downloadingList.size() > 0) {
            downloadingRadioBtn.setText("下载中(" + downloadingList.size() + ")");
        } else {
            downloadingRadioBtn.setText("下载中");
        }

        if (hasDownloadList.size() > 0) {
            hasDownloadRadioBtn.setText("已下载(" + hasDownloadList.size() + ")");
        } else {
            hasDownloadRadioBtn.setText("已下载");
        }
    }

    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    private void setupPager() {
        pagerAdapter = new OfflineDataPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // 间距16
        viewPager.setPageMargin(UiHelper.dpToPx(getActivity(), 16));
        viewPager.setPageMarginDrawable(R.drawable.bg_workspace_separator);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Page 0 is the downloading page and page 1 the has-download page, matching createPage.
        // onPageSelected is called directly so the listener also acts on the starting page.
        if (bundleData.selectedTab == R.id.downloadingRadioBtn) {
            viewPager.setCurrentItem(0);
            pageChangeListener.onPageSelected(0);
        } else if (bundleData.selectedTab == R.id.hasDownloadRadioBtn) {
            viewPager.setCurrentItem(1);
            pageChangeListener.onPageSelected(1);
        }
    }

    private void showUpdateDialog() {
        // Passes the matched bundle cities to OfflineDataDownloader with the third argument set to
        // true.
        OfflineDataDownloader.startDownload(getActivity(), getBundleCityData(), true);
    }

    /**
     * Keeps each configured city whose name equals one of the bundle city names. The output
     * follows config order, not bundle order, so bundle [B, A] against config [A, B, C] gives [A,
     * B]. Because of the break, a name repeated in the bundle is still added once, and names not
     * in the config are dropped.
     */
    private List<OfflineData> getBundleCityData() {
        List<OfflineData> datas = new ArrayList<OfflineData>();

        List<OfflineData> allDatas = buildAllOfflineData();
        for (int i = 0; i < allDatas.size(); i++) {
            OfflineData data = allDatas.get(i);

            for (int j = 0; j < bundleData.cities.size(); j++) {
                ABCity city = bundleData.cities.get(j);
                if (data.name.equals(city.getName())) {
                    datas.add(data);
                    break;
                }
            }
        }

        return datas;
    }

    // 组织各城市的离线数据信息
    private List<OfflineData> buildAllOfflineData() {
        List<OfflineData> list = new ArrayList<OfflineData>();
        Map<String, Long> offlineDataSize = AbbusApplication.getInstance().getLocalCityConfig()
                .getOfflineDataSize();

        // citys, cityPinyinName and citySimpleName are parallel tables. Index i picks a province
        // in all three and j picks a city, so their inner arrays must have matching lengths. A
        // city absent from the size map gets size 0.
        for (int i = 0; i < ABLocalCityConfig.provinces.length; i++) {
            String[] cities = ABLocalCityConfig.citys[i];
            String[] citiesPy = ABLocalCityConfig.cityPinyinName[i];
            String[] citiesSimpleName = ABLocalCityConfig.citySimpleName[i];

            for (int j = 0; j < cities.length; j++) {
                String city = cities[j];
                long size = 0;
                if (offlineDataSize.containsKey(city)) {
                    size = offlineDataSize.get(city);
                }

                OfflineData offlineData = new OfflineData(city, citiesPy[j], citiesSimpleName[j], size);
                list.add(offlineData);
            }
        }

        return list;
    }

    /**
     * Builds the two pages and keeps references to their widgets. Every widget field stays null
     * until its page is instantiated, which is why most update methods check for null.
     */
    class OfflineDataPagerAdapter extends PagerAdapter {
        final OfflineDataDownloadManagerFragment fragment = OfflineDataDownloadManagerFragment.this;

        private OfflineDataPagerAdapter() {
        }

        /**
         * Uses the fragment's lists as they stand, so the caller reloads them first.
         */
        public void refresh() {
            updateDownloadingEmptyState();
            updateDownloadAllButton();
            updatePauseButton();

            updateHasDownloadEmptyState();
            updateUpdateAllButton();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a key matches only its own view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            ViewPager viewPager = (ViewPager) container;
            viewPager.removeView(v);
        }

        private View createPage(ViewGroup container, int position) {
            View page;
            if (position == 0) {
                page = createDownloadingPage(container, position);
            } else {
                page = createHasDownloadPage(container, position);
            }
            final ViewPager viewPager = (ViewPager) container;
            // The page is added to the pager here because instantiateItem must attach the view it
            // returns.
            viewPager.addView(page, 0);
            return page;
        }

        // ////////////
        // 下载中
        // ///////////
        private LinearLayout downloadingEmptyPanel;
        private ListView downloadingListView;
        private Button downloadAllBtn;
        private Button pauseDownloadAllBtn;

        private View createDownloadingPage(ViewGroup container, int position) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.view_offline_data_downloading,
                    container, false);

            downloadingEmptyPanel = (LinearLayout) v.findViewById(R.id.emptyPanel);
            downloadingListView = (ListView) v.findViewById(R.id.listView);
            updateDownloadingEmptyState();

            // The adapter starts with the current list; later lists reach it through setData in
            // updateViews.
            downloadingAdapter = new OfflineDataAdapter(getActivity(), downloadingList);
            downloadingListView.setAdapter(downloadingAdapter);

            downloadAllBtn = (Button) v.findViewById(R.id.downloadAllBtn);
            pauseDownloadAllBtn = (Button) v.findViewById(R.id.pauseDownloadAllBtn);
            updateDownloadAllButton();
            updatePauseButton();

            return v;
        }

        private void updateDownloadingEmptyState() {
            if (downloadingList.size() > 0) {
                if (downloadingEmptyPanel != null) {
                    downloadingEmptyPanel.setVisibility(View.GONE);
                }

                if (downloadingListView != null) {
                    downloadingListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (downloadingEmptyPanel != null) {
                    downloadingEmptyPanel.setVisibility(View.VISIBLE);
                }

                if (downloadingListView != null) {
                    downloadingListView.setVisibility(View.GONE);
                }
            }
        }

        private void updateDownloadAllButton() {
            if (downloadAllBtn != null) {
                // Enabled only when some item is paused or failed. The click listener is replaced
                // with a new one on every refresh.
                downloadAllBtn.setEnabled(hasDownloadable());
                downloadAllBtn.setOnClickListener(new DownloadOnClickListener(this));
            }
        }

        private void updatePauseButton() {
            if (pauseDownloadAllBtn != null) {
                pauseDownloadAllBtn.setEnabled(hasPausable());
                pauseDownloadAllBtn.setOnClickListener(new DownloadNoFlagClickListener(this));
            }
        }

        /**
         * Scans the whole list and is true if any item is paused or failed, false for an empty
         * list.
         */
        private boolean hasDownloadable() {
            boolean hasDownloadable = false;
            for (int i = 0; i < downloadingList.size(); i++) {
                OfflineData data = downloadingList.get(i);
                if (data.isPausedOrFailed())
                    hasDownloadable = true;
            }
            return hasDownloadable;
        }

        private boolean hasPausable() {
            boolean hasPausable = false;
            for (int i = 0; i < downloadingList.size(); i++) {
                OfflineData data = downloadingList.get(i);
                if (data.isInProgress())
                    hasPausable = true;
            }
            return hasPausable;
        }

        /**
         * With true it collects paused or failed items without changing them. With false it
         * collects in-progress items and also sets each one to STATE_PAUSED while collecting.
         */
        final List<OfflineData> collectByState(boolean forDownload) {
            List<OfflineData> collectedList = new ArrayList<OfflineData>();

            for (int i = 0; i < downloadingList.size(); i++) {
                OfflineData data = downloadingList.get(i);

                if (forDownload) {
                    if (data.isPausedOrFailed()) {
                        collectedList.add(data);
                    }
                } else {
                    if (data.isInProgress()) {
                        data.setState(OfflineData.STATE_PAUSED);
                        collectedList.add(data);
                    }
                }

            }

            return collectedList;
        }

        // ////////////////
        // 已下载
        // ///////////////
        private LinearLayout hasDownloadEmptyPanel;
        private LinearLayout downloadListPanel;

        private View createHasDownloadPage(ViewGroup container, int position) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.view_offline_data_has_download,
                    container, false);

            hasDownloadEmptyPanel = (LinearLayout) v.findViewById(R.id.emptyPanel);
            downloadListPanel = (LinearLayout) v.findViewById(R.id.downloadListPanel);
            updateHasDownloadEmptyState();

            ListView listView = (ListView) v.findViewById(R.id.listView);

            hasDownloadAdapter = new OfflineDataUpdateAdapter(getActivity(), hasDownloadList);
            listView.setAdapter(hasDownloadAdapter);

            updateAllLayout = (LinearLayout) v.findViewById(R.id.updateAllLl);
            updateCityCountText = (TextView) v.findViewById(R.id.updateCityCountTv);
            updateAllBtn = (Button) v.findViewById(R.id.updateAllBtn);

            updateUpdateAllButton();

            return v;
        }

        private void updateHasDownloadEmptyState() {
            if (hasDownloadList.size() > 0) {
                if (hasDownloadEmptyPanel != null) {
                    hasDownloadEmptyPanel.setVisibility(View.GONE);
                }
                if (downloadListPanel != null) {
                    downloadListPanel.setVisibility(View.VISIBLE);
                }
            } else {
                if (hasDownloadEmptyPanel != null) {
                    hasDownloadEmptyPanel.setVisibility(View.VISIBLE);
                }
                if (downloadListPanel != null) {
                    downloadListPanel.setVisibility(View.GONE);
                }
            }
        }

        private LinearLayout updateAllLayout;
        private TextView updateCityCountText;
        private Button updateAllBtn;

        /**
         * The panel shows when any city needs an update or is updating, and the count text prefers
         * the need-update case. For example, two update-available items and one updating item show
         * a count of 2 and enable the button. If both counts are zero the text and button are left
         * unchanged and the panel is hidden.
         */
        private void updateUpdateAllButton() {
            if (countNeedUpdate() > 0 || countUpdating() > 0) {
                updateAllLayout.setVisibility(View.VISIBLE);
            } else {
                updateAllLayout.setVisibility(View.GONE);
            }
            updateAllLayout.setOnClickListener(new RefreshWhenEmptyClickListener(this));

            if (countNeedUpdate() > 0) {
                updateCityCountText.setText(countNeedUpdate() + "个城市数据待更新");
                updateAllBtn.setEnabled(true);
                updateAllBtn.setOnClickListener(new StartDownloadAnimClickListener(this));
            } else if (countUpdating() > 0) {
                updateCityCountText.setText(countUpdating() + "个城市数据正在更新");
                updateAllBtn.setEnabled(false);
            }
        }

        final int countNeedUpdate() {
            int count = 0;
            for (int i = 0; i < hasDownloadList.size(); i++) {
                OfflineData data = hasDownloadList.get(i);
                if (data.getState() == OfflineData.STATE_UPDATE_AVAILABLE)
                    count++;
            }

            return count;
        }

        private int countUpdating() {
            int count = 0;
            for (int i = 0; i < hasDownloadList.size(); i++) {
                OfflineData data = hasDownloadList.get(i);
                // Counts every item that is neither fully downloaded nor waiting for an update, so
                // any other state counts as updating.
                if (data.getState() != OfflineData.STATE_DOWNLOADED
                        && data.getState() != OfflineData.STATE_UPDATE_AVAILABLE)
                    count++;
            }

            return count;
        }

        /**
         * Uses the same rule as countNeedUpdate, so the list size always equals that count.
         */
        final List<OfflineData> collectNeedUpdate() {
            List<OfflineData> collectedList = new ArrayList<OfflineData>();
            for (int i = 0; i < hasDownloadList.size(); i++) {
                OfflineData data = hasDownloadList.get(i);
                if (data.getState() == OfflineData.STATE_UPDATE_AVAILABLE)
                    collectedList.add(data);
            }

            return collectedList;
        }
    }

    @Override
    protected void onSetup() {
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Closing the cursors here makes any later refresh() return without touching the views.
        closeCursors();
    }

}
