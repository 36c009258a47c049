/*
 * Station search tab hosted inside the main activity. It shows search history, a search box and
 * shortcuts to nearby and favourite stations, and adapts them to whether the city has coordinates
 * and whether search mode is online. onCreate looks up views, sets shortcut visibility and
 * registers three broadcast receivers, which onDestroy unregisters. onResume rebuilds history when
 * dataChanged is set, then refreshes the list and the mode-dependent views. The host calls
 * onActivityAttached and onActivityDetached to show or hide its action bar buttons and to bind the
 * search-mode switch.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.callback.ActivityObserver;
import com.draronia.abbus.mylocation.MyLocationActivity;
import com.draronia.abbus.prefs.CityConfig;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteStrategyStation;
import com.draronia.abbus.transfer.SearchModeSwitchListener;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.ClearableEditText;
import com.draronia.common.widget.MyCheckBox;

public class StationSearchTab extends StationBaseActivity implements
        View.OnClickListener, ActivityObserver {

    private TextView nearbyStationText, collectStationText, clearHistoryText;

    private LinearLayout actionBarRightButtons;

    private LinearLayout nearbyStationLayout, collectStationLayout;

    /**
     * Host activity, assigned when the tab is attached.
     */
    MainActivity mainActivity;

    /**
     * Null until onActivityAttached finds it in the host, and every use checks for null.
     */
    private MyCheckBox searchModeSwitch;

    /**
     * When true, the next onResume rebuilds the history list once and then clears the flag.
     */
    boolean dataChanged;

    /**
     * The three receivers are registered in onCreate and unregistered in onDestroy, and each one
     * holds this tab.
     */
    private BroadcastReceiver historyReceiver = new SearchTabDirtyReceiver(this);

    private BroadcastReceiver offlineDataReceiver = new OfflineDataReceiver(
            this);

    private BroadcastReceiver searchModeReceiver = new SearchTabRefreshReceiver(
            this);

    /**
     * Online mode picks a hint by whether the city has coordinates, and offline mode always uses
     * the offline hint.
     */
    private void setSearchHint(TextView edit_station, boolean hasCityData) {
        if (isOnline()) {
            if (hasCityData) {
                edit_station.setHint(R.string.edit_station_hint);
            } else {
                edit_station.setHint(R.string.edit_station_hint_no_coor);
            }
        } else {
            edit_station.setHint(R.string.edit_station_hint_offline);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station);

        // Must run before releaseOfflineData, which sets visibility on the layouts and divider
        // that this call looks up.
        initOfflineData();

        releaseOfflineData();

        // Each receiver only gets broadcasts whose action matches its filter string exactly.
        registerReceiver(historyReceiver, new IntentFilter(
                "com.draronia.abbus.repace.history.cursor"));

        registerReceiver(offlineDataReceiver, new IntentFilter(
                "ACTION_FINISH_DOWNLOADER_OFFLINE_DATA"));

        registerReceiver(searchModeReceiver, new IntentFilter(
                "ACTION_REFRESH_SEARCH_MODE"));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // History is refreshed first, which already calls refreshList, and refreshList then runs
        // again below.
        if (dataChanged) {
            refreshHistory();
            dataChanged = false;
        }

        refreshList();
        boolean hasCityData = hasLocation();

        updateLayoutVisibility(hasCityData);

        refreshUi();

    }

    /**
     * Without coordinates only the favourites shortcut shows, and the nearby shortcut and divider
     * are hidden.
     */
    private void updateLayoutVisibility(boolean hasCityData) {
        if (!hasCityData) {
            nearbyStationLayout.setVisibility(View.GONE);
            collectStationLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            nearbyStationLayout.setVisibility(View.VISIBLE);
            collectStationLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    View divider;

    private LinearLayout searchTitleLayout;

    /**
     * Looks up the views that later methods use and routes the three text shortcuts to onClick; it
     * must run before any visibility or hint update.
     */
    private void initOfflineData() {

        nearbyStationText = (TextView) findViewById(R.id.nearbyStationTv);
        collectStationText = (TextView) findViewById(R.id.collectStationTv);

        clearHistoryText = (TextView) findViewById(R.id.tvClearSearchHistory);

        nearbyStationLayout = (LinearLayout) findViewById(R.id.nearbyStationll);
        collectStationLayout = (LinearLayout) findViewById(R.id.collectStationll);
        searchTitleLayout = (LinearLayout) findViewById(R.id.searchTitleLl);

        divider = findViewById(R.id.divider1);

        searchInput = (ClearableEditText) findViewById(R.id.edit_station);

        nearbyStationText.setOnClickListener(this);
        collectStationText.setOnClickListener(this);

        clearHistoryText.setOnClickListener(this);

    }

    /**
     * Applies the shortcut layout for the current coordinate state, so the views must already be
     * looked up.
     */
    private void releaseOfflineData() {

        boolean hasCityData = hasLocation();
        updateLayoutVisibility(hasCityData);
    }

    @Override
    protected void onDestroy() {
        // Matches the three registrations in onCreate; Android throws IllegalArgumentException
        // when asked to unregister a receiver that is not registered.
        unregisterReceiver(historyReceiver);
        unregisterReceiver(offlineDataReceiver);
        unregisterReceiver(searchModeReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the cursor on leaving; refreshList hides it again on return.
        searchInput.setCursorVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows an exit confirmation and consumes the key, so the tab does not finish on its
        // own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            UiHelper.showExitConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View arg0) {

        // Each shortcut logs an analytics event before acting, and clearing history asks to
        // confirm deletion with an id of -1, as delete_all does.
        switch (arg0.getId()) {
        case R.id.nearbyStationTv:
            Analytics.logEvent(this, "EVENT_ID_STATION_TAB_NEARBY_STATION");
            onGotoMyLocation();
            break;

        case R.id.collectStationTv:
            Analytics.logEvent(this, "EVENT_ID_STATION_TAB_FAV");
            openFavorites();
            break;

        case R.id.tvClearSearchHistory:
            UiHelper.showDeleteConfirm(this, 5, -1L);
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cm_history, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Present only for menus opened on an AdapterView row; delete_item passes that row's id,
        // while delete_all passes -1.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        boolean result;

        switch (item.getItemId()) {

        case R.id.delete_all:
            UiHelper.showDeleteConfirm(this, 5, -1L);
            result = true;
            break;
        case R.id.delete_item:

            UiHelper.showDeleteConfirm(this, 5, menuInfo.id);

            result = true;
            break;

        default:
            result = super
                    .onContextItemSelected(item);

        }

        return result;
    }

    /**
     * Needs a network connection. If the location is known but is not the current city, it warns
     * and resets city history, then still goes on to the nearby screen.
     */
    public void onGotoMyLocation() {

        if (DeviceUtil.isNetworkAvailable()) {
            CityConfig weatherManager = AbbusApplication.getInstance()
                    .getWeatherManager();

            if (weatherManager.isLocated()) {
                if (!(weatherManager.isCurrentCity())) {
                    UiHelper.showToastById(this, R.string.switchCityMsg);
                    UiHelper.resetCityHistory(this);
                }
            }

            isOfflineMode();

        } else {
            UiHelper.showToastRes(this, R.string.check_net_work);
        }
    }

    /**
     * Starts MyLocationActivity flagged as coming from this tab; in offline mode it shows a
     * confirmation dialog holding the intent instead of starting it at once.
     */
    private void isOfflineMode() {
        Intent intent = new Intent(this, MyLocationActivity.class);
        intent.putExtra("IS_FROM_STATION_SEARCHTAB", true);

        if (!isOnline()) {
            String confirm = "附近站点需要联网查询，是否确定继续？";
            UiHelper.showConfirmDialog(confirm, this, intent, -1);
        } else {
            startActivity(intent);
        }
    }

    private void openFavorites() {

        Intent intent = new Intent(this, FavoriteActivity.class);
        intent.putExtra("EXTRA_FAVORITE_STATEGY", new FavoriteStrategyStation());

        startActivity(intent);
    }

    /**
     * The offline-data prompt takes priority over running the search.
     */
    public void onSearchClick(View view) {

        if (AbbusApplication.getInstance().getOfflineDataManager()
                .needsOfflinePrompt(this)) {
            UiHelper.showOfflineDataDialog(this);
        } else {
            onSearchClicked();
        }
    }

    private void refreshHistory() {
        historyAdapter.notifyDataSetChanged();
        refreshList();
    }

    /**
     * Bound by method name in refreshList, so renaming it silently unbinds the position button.
     */
    public void onPositionClick(View view) {

        Analytics.logEvent(this, "EVNET_ID_AROUND_STATION");

        startActivity(new Intent(this, AroundStationActivity.class));
    }

    private boolean hasLocation() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    @Override
    protected void refreshList() {
        super.refreshList();

        if (hasLocation()) {
            // Binds the position button to onPositionClick by method name
            aq().id(R.id.btn_position).clicked(this, "onPositionClick");
        }

        UiHelper.setEmptyView(this, listView);

        findViewById(R.id.searchTitleLl).setVisibility(View.GONE);

        // The history title row shows only when history has entries.
        if (historyAdapter.getCount() > 0) {
            searchTitleLayout.setVisibility(View.VISIBLE);
        } else {
            searchTitleLayout.setVisibility(View.GONE);
        }

        setSearchHint(searchInput, hasLocation());
        // The field is not focusable, so taps reach the click and touch listeners set below.
        searchInput.setFocusable(false);
        UiHelper.setHintColor(this, searchInput);

        // Refills the box with the cached station search word on each refresh.
        searchInput.setText(AbbusApplication.getInstance().getCacheManager()
                .getStationWord());
        // New listeners are made on each refreshList call and replace the earlier ones.
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        searchInput.setCursorVisible(false);
        searchInput.setOnClickListener(new SearchClickListener(this));
        searchInput.setOnTouchListener(new SearchTouchListener(this));
    }

    private boolean isOnline() {
        return AbbusApplication.getInstance().getOfflineDataManager()
                .isOnlineSearchMode();
    }

    /**
     * Syncs the switch and hint with the current mode again, then hides the offline prompt when
     * online.
     */
    final void refreshUi() {
        syncSearchModeSwitch();
        setSearchHint(searchInput, hasLocation());
        if (isOnline()) {
            hideOfflinePrompt();
        } else {
            onOffline();
        }
    }

    final void onOffline() {
    }

    private void hideOfflinePrompt() {
        hasLocation();
        findViewById(R.id.noOfflineDataPromptLl).setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityAttached(Activity activity) {
        // Casts the host to MainActivity, so attaching to any other activity type throws
        // ClassCastException.
        if (activity != null) {
            Analytics.logEvent(this, "EVENT_ID_MAIN_RADIOBUTTON", "站点查询");
            mainActivity = (MainActivity) activity;

            actionBarRightButtons = (LinearLayout) activity
                    .findViewById(R.id.actionbar_right_buttons);
            actionBarRightButtons.setVisibility(View.VISIBLE);

            bindSearchModeSwitch(actionBarRightButtons);

        }
    }

    private void bindSearchModeSwitch(View root) {
        searchModeSwitch = (MyCheckBox) root
                .findViewById(R.id.search_mode_switch_view);

        // A host without the switch view leaves the field null, and later syncs skip it.
        if (searchModeSwitch != null) {
            syncSearchModeSwitch();
            searchModeSwitch
                    .setOnCheckedChangeListener(new SearchModeSwitchListener(
                            this));
        }
    }

    private void syncSearchModeSwitch() {
        if (searchModeSwitch != null) {

            int searchMode = AbbusApplication.getInstance()
                    .getOfflineDataManager()
                    .getSearchMode();
            // The switch is checked exactly when the search mode is 0.
            searchModeSwitch.setChecked(searchMode == 0);
        }
    }

    @Override
    public void onActivityDetached(Activity activity) {
        // Hides the host's action bar buttons on detach; the switch reference is kept.
        if (activity != null) {
            actionBarRightButtons = (LinearLayout) activity
                    .findViewById(R.id.actionbar_right_buttons);
            actionBarRightButtons.setVisibility(View.GONE);
        }
    }
}
