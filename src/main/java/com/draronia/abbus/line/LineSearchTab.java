/*
 * A line-search tab screen built on the history list and search logic of LinearSearchBaseActivity,
 * which adds shortcuts to nearby lines and saved favorites. onCreate wires the two shortcut labels
 * and registers a receiver for search-mode refreshes. Each onResume rebuilds the history views,
 * shows the nearby shortcut only if the city data has coordinates, and syncs the online/offline
 * switch. When a host activity attaches, the tab shows that host's search button and action-bar
 * buttons and hooks up the mode switch; detaching hides the action-bar buttons. reloadViews
 * registers the offline-data receiver once, and onDestroy unregisters it, both guarded by a flag.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.callback.ActivityObserver;
import com.draronia.abbus.journeyreport.NearbyLineActivity;
import com.draronia.abbus.prefs.CityConfig;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteStrategyLine;
import com.draronia.abbus.transfer.SearchModeSwitchListener;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.MyCheckBox;

public class LineSearchTab extends LinearSearchBaseActivity implements
		View.OnClickListener, ActivityObserver {
	
	/**
	 * Container taken from the host activity, visible only between onActivityAttached and
	 * onActivityDetached.
	 */
	private LinearLayout actionBarButtons;
	/**
	 * Stays null until onActivityAttached finds it in the host, so refreshModeSwitch does nothing
	 * before the first attach.
	 */
	private MyCheckBox searchModeSwitch;
	
	private TextView lineNearbyTv;
	private TextView collectLineTv;
	private LinearLayout lineNearbyLayout;
	private LinearLayout collectLineLayout;
	private LinearLayout searchTitleLayout;
	/**
	 * Not registered here but in reloadViews; offlineDataReceiverRegistered records whether that
	 * has happened so it is registered once and unregistered only if registered.
	 */
	private BroadcastReceiver offlineDataReceiver = new LineSearchTabCityReceiver(
			this);
	private BroadcastReceiver searchModeReceiver = new LineSearchTabRefreshReceiver(
			this);
	private boolean offlineDataReceiverRegistered = false;
	MainActivity mainActivity;
	View divider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_line);
		// Must run before isOnlineMode, because setNearbyVisible uses the layouts and divider
		// looked up here; this private method is separate from the base class's private
		// initOfflineData, which has already run inside super.onCreate.
		initOfflineData();
		isOnlineMode();
		// Registered unconditionally here because onDestroy unregisters it unconditionally.
		registerReceiver(searchModeReceiver, new IntentFilter(
				"ACTION_REFRESH_SEARCH_MODE"));
	}

	private void initOfflineData() {
		lineNearbyLayout = (LinearLayout) findViewById(R.id.lineNearbyll);
		collectLineLayout = (LinearLayout) findViewById(R.id.collectLinell);

		lineNearbyTv = (TextView) findViewById(R.id.lineNearbyTv);
		collectLineTv = (TextView) findViewById(R.id.collectLineTv);
		divider = findViewById(R.id.divider1);
		
		searchTitleLayout = (LinearLayout) findViewById(R.id.searchTitleLl);
		// Only routes clicks on the nearby and favorites labels to onClick; it is not the base
		// class's private releaseOfflineData, which unregisters receivers.
		releaseOfflineData();
	}

	private void releaseOfflineData() {

		lineNearbyTv.setOnClickListener(LineSearchTab.this);
		collectLineTv.setOnClickListener(LineSearchTab.this);

	}

	private void isOnlineMode() {
		boolean isNearbyEnabled = isNearbyEnabled();
		setNearbyVisible(isNearbyEnabled);
	}
	
	/**
	 * The favorites row stays visible either way; without coordinates only the nearby row and the
	 * divider between the rows are hidden.
	 */
	private void setNearbyVisible( boolean isNearbyEnabled){
		if (!isNearbyEnabled) {
			lineNearbyLayout.setVisibility(View.GONE);
			collectLineLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		} else {
			lineNearbyLayout.setVisibility(View.VISIBLE);
			collectLineLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the history views and lineEdit exist; the base onResume
		// may then rebuild them again if needsReload is set.
		reloadViews();
		boolean isNearbyEnabled = isNearbyEnabled();
		setNearbyVisible(isNearbyEnabled);
		refreshOfflineState();
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The base class first drops its history receiver and offline registry, then this class
		// removes its own receivers.
		super.onDestroy();
		unregisterReceiver(searchModeReceiver);
		if (offlineDataReceiverRegistered) {
			unregisterReceiver(offlineDataReceiver);
			offlineDataReceiverRegistered = false;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back does not close the tab: it asks for exit confirmation and reports the key as
		// consumed, while other keys get default handling.
		case KeyEvent.KEYCODE_BACK:
			UiHelper.showExitConfirm(this);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lineNearbyTv:
			Analytics.logEvent(this, "EVENT_ID_LINE_TAB_NEARBY_LINE");
			onGotoBusReport();
			break;
		case R.id.collectLineTv:
			Analytics.logEvent(this, "EVENT_ID_LINE_TAB_FAV");
			resetHistoryCursor();
			break;
		}
	}

	/**
	 * 启动历史收藏页面
	 */
	private void resetHistoryCursor() {
		// Private, so it does not override the base class's resetHistoryCursor; it only opens
		// FavoriteActivity, passing a FavoriteStrategyLine as an extra.
		Intent intent = new Intent(this, FavoriteActivity.class);
		FavoriteStrategyLine busFavoriteStrategy = new FavoriteStrategyLine();
		intent.putExtra("EXTRA_FAVORITE_STATEGY",
				busFavoriteStrategy);
		startActivity(intent);
	}

	/**
	 * 附近线路
	 */
	private boolean isNearbyEnabled() {
		// Decides whether the nearby shortcut is shown, in onCreate and in every onResume.
		return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
	}

	public void onGotoBusReport() {
		Analytics.logEvent(this, "EVENT_ID_BROADCAST");
		CityConfig cityConfig = AbbusApplication.getInstance()
				.getWeatherManager();

		// The user gets a toast and the city history is reset only when a location is known and is
		// not the current city; the nearby screen opens in both cases.
		if (cityConfig.isLocated() && !cityConfig.isCurrentCity()) {
			UiHelper.showToastById(this, R.string.switchCityMsg);
			UiHelper.resetCityHistory(this);
		}
		openNearbyLines();

	}

	private void openNearbyLines() {
		Intent intent = new Intent(this, NearbyLineActivity.class);
		// Outside online search mode the intent goes to a confirm dialog first, because nearby
		// lines need a network query; in online mode it starts at once.
		if (!isOnlineMode2()) {
			UiHelper.showConfirmDialog("附近线路需要联网查询，是否确定继续？", LineSearchTab.this,
					intent, Activity.RESULT_OK);
		} else {
			startActivity(intent);
		}

	}

	private boolean isOnlineMode2() {
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}
	
	@Override
	protected void reloadViews() {
		super.reloadViews();
		UiHelper.setEmptyView(this, listView);
		// The history header shows only for a non-null cursor with at least one row, so an empty
		// history hides it.
		if (historyCursor != null && historyCursor.getCount() > 0) {
			searchTitleLayout.setVisibility(View.VISIBLE);
		} else {
			searchTitleLayout.setVisibility(View.GONE);
		}
		clearHistoryButton.setOnClickListener(new LineSearchTabClickListener(
				this));
		// The field is made non-focusable, so taps reach the touch and focus listeners set below
		// instead of starting text entry here.
		lineEdit.setFocusable(false);
		lineEdit.setOnFocusChangeListener(new LineSearchTabFocusListener(this));
		lineEdit.setOnTouchListener(new LineSearchTabTouchListener(this));
		// reloadViews runs on every resume and after each history change, so this flag keeps the
		// receiver from being registered twice.
		if (!offlineDataReceiverRegistered) {
			registerReceiver(offlineDataReceiver, new IntentFilter(
					"ACTION_FINISH_DOWNLOADER_OFFLINE_DATA"));
			offlineDataReceiverRegistered = true;
		}
	}

	final void refreshOfflineState() {
		refreshModeSwitch();

		// search mode 1 uses the offline engine
		boolean b = AbbusApplication.getInstance().getOfflineDataManager()
				.getSearchMode() == 1;
		if (b) {
			onOfflineDataAvailable();
		} else {
			// Any search mode other than 1 hides the no-offline-data prompt row.
			hideOfflinePrompt();
		}
	}

	final void onOfflineDataAvailable() {
	}

	private void hideOfflinePrompt() {
		findViewById(R.id.noOfflineDataPromptLl).setVisibility(View.GONE);
	}

	@Override
	public void onActivityAttached(Activity activity) {
		if (activity == null) {
			return;
		}

		Analytics.logEventWithLabel(this, "EVENT_ID_MAIN_RADIOBUTTON",
				"线路查询");
		
		// The host must be a MainActivity, or this cast throws.
		mainActivity = (MainActivity) activity;
		Button button = (Button) activity.findViewById(R.id.search_button);
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new LineSearchTabSearchClickListener(this));
		}

		actionBarButtons = (LinearLayout) activity
				.findViewById(R.id.actionbar_right_buttons);
		// onActivityDetached hides this same container again.
		actionBarButtons.setVisibility(View.VISIBLE);
		attachSearchModeSwitch(actionBarButtons);
	}

	private void attachSearchModeSwitch(View actionBarButtons) {
		searchModeSwitch = (MyCheckBox) actionBarButtons
				.findViewById(R.id.search_mode_switch_view);
		if (searchModeSwitch != null) {
			// The checked state is synced from the current search mode before the change listener
			// is installed.
			refreshModeSwitch();
			searchModeSwitch.setOnCheckedChangeListener(new SearchModeSwitchListener(this));
		}
	}

	private void refreshModeSwitch() {
		if (searchModeSwitch != null) {
			int offlineDataState = AbbusApplication.getInstance()
					.getOfflineDataManager().getSearchMode();
			// Mode 0 means online and checks the switch; mode 1, for example, leaves it unchecked.
			boolean onLine = offlineDataState == 0;
			searchModeSwitch.setChecked(onLine);
		}
	}

	@Override
	public void onActivityDetached(Activity activity) {
		if (activity == null) {
			return;
		}
		actionBarButtons = (LinearLayout) activity
				.findViewById(R.id.actionbar_right_buttons);
		actionBarButtons.setVisibility(View.GONE);
	}
}
