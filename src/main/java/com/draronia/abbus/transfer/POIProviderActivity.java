/*
 * Runs the place picker. Each edit of the name field drives suggestions through suggestionFetcher,
 * and an empty field shows the tab panel built from the config that initData reads. Tabs are kept
 * in a list whose positions match the tab buttons, and showTab adds each fragment once, then only
 * hides and shows it. Each successful choice (typed text, a suggestion row, a list's select call
 * or a map pick) ends in selectPoi, which returns the POI and closes the screen. Subclasses shape
 * the screen through the protected hooks createContent, restoreInitialPoi, updateHint,
 * createPickerFragment, handleSpecialInput and addLaunchExtras.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.LocationPickerFragment;
import com.draronia.abbus.map.ReverseGeocodeHelper;
import com.draronia.abbus.map.picker.LocationPickResult;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.Where;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The place picker screen: a name field with suggestions over tabs of history, favourites,
 * nearby stations and the map.
 * The chosen place goes back to the caller as the POI extra "reback_string", together with what
 * addLaunchExtras adds. Each screen that ends in this class takes LocationPickerFragment's
 * OnAddressPickedListener for onAddressPicked; naming it here would make the two types inherit
 * from each other.
 */
public abstract class POIProviderActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PoiSelectionHost {

	/** Called on a tab's fragment each time the tab is shown. */
	public interface OnAddressSelectedListener {
		void onRefreshData();
	}

	/**
	 * Not null after initData, because a missing extra falls back to the defaults of
	 * POIProviderConfig.
	 */
	protected POIProviderConfig config;
	/** History places handed to the history tab. */
	protected ArrayList<POI> historyData;
	/**
	 * Set only when the history tab is built, and stays null while showHistory is off.
	 */
	protected TransferHistoryFragment historyFragment;
	protected EditText searchInput;
	protected View clearButton;
	protected View actionButton;
	protected View secondaryButton;
	/** The tabs, shown while the field is empty; suggestions show under them. */
	protected View emptyHint;
	/**
	 * Serves both as the suggestion list's adapter and as the object that requests suggestions;
	 * PoiSuggestCallback fills it through setPois.
	 */
	protected PoiSuggestAdapter suggestionFetcher;
	/**
	 * Tab fragments in button order. A button's index, fixed when it is added, is its position
	 * here and part of the tag poi_tab_N.
	 */
	private List<Fragment> tabs = new ArrayList<Fragment>();
	/**
	 * Index of the tab shown first, from extra FIRST_TAB, or 0 when that extra is absent.
	 */
	private int firstTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_provider);
		// Must run before anything reads config: the title and createTabs both use it.
		initData();
		searchInput = (EditText) findViewById(R.id.search_input);
		clearButton = findViewById(R.id.btn_clear);
		actionButton = findViewById(R.id.btn_ok);
		secondaryButton = findViewById(R.id.btn_secondary);
		emptyHint = findViewById(R.id.tab_panel);
		clearButton.setOnClickListener(new PoiInputClearListener(this));
		actionButton.setOnClickListener(this);
		// The callback holds this activity, so suggestion results land in suggestionFetcher. The
		// fetcher is assigned before the watcher is attached, so the first edit already has
		// somewhere to go.
		suggestionFetcher = new LineSearchResultCreator(new PoiSuggestCallback(this), true);
		ListView suggestList = (ListView) findViewById(R.id.suggest_list);
		suggestList.setAdapter(suggestionFetcher);
		suggestList.setOnItemClickListener(this);
		searchInput.addTextChangedListener(new PoiInputWatcher(this));
		// settingHome wins over reminderMode, and with neither set the general title is used.
		setTitle(config.settingHome ? "设置家的位置" : (config.reminderMode ? "添加到站提醒" : "选择地点"));
		createContent();
		updateHint();
		// Runs after the watcher is attached, so any text a subclass puts in the field here also
		// triggers suggestions.
		restoreInitialPoi();
		// Syncs the buttons and tab panel with the field as it now stands, since an unchanged
		// field raises no watcher call.
		onQueryChanged(searchInput.getText().toString());
		// Built last, after createContent has loaded the historyData that the history tab
		// receives.
		createTabs();
	}

	protected void initData() {
		config = (POIProviderConfig) getIntent().getSerializableExtra("TranfserInputConfig");
		if (config == null) {
			config = new POIProviderConfig();
		}
		firstTab = getIntent().getIntExtra("FIRST_TAB", 0);
	}

	protected void createContent() {
		// Loads history for the last city, following the current online search mode.
		historyData = TransferTab.loadPoisFromCursor(isOnlineMode(),
				AbbusApplication.getInstance().getFavoriteManager().getLastCity(), -1);
	}

	protected void restoreInitialPoi() {
	}

	protected void updateHint() {
		searchInput.setHint("请输入地点名称");
	}

	protected boolean isOnlineMode() {
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}

	protected BaseFragment createPickerFragment() {
		return LocationPickerFragment.newInstance(null);
	}

	protected void addLaunchExtras(Intent intent) {
	}

	private void createTabs() {
		Bundle args = new Bundle();
		// These args are shared by every tab. History gets a copy with its data added, so the
		// other tabs never see TRANSFER_HISTORY_DATA.
		args.putInt("control_fav_data_type", config.mode);
		args.putBoolean("force_online", config.onlineEnabled);
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.tab_bar);
		if (config.showHistory) {
			Bundle historyArgs = new Bundle(args);
			historyArgs.putParcelableArrayList("TRANSFER_HISTORY_DATA", historyData);
			historyFragment = TransferHistoryFragment.newInstance(historyArgs);
			addTab(tabBar, "历史", historyFragment);
		}
		addTab(tabBar, "收藏", TransferFavoriteFragment.newInstance(args));
		if (config.showNearbyTab) {
			addTab(tabBar, "附近", NearbyStationFragment.newInstance(args));
		}
		if (config.enableMapPick) {
			addTab(tabBar, "地图", createPickerFragment());
		}
		// Falls back to the first tab when FIRST_TAB points past the built ones. For example, with
		// history and nearby off there are two tabs, so FIRST_TAB 3 shows index 0.
		showTab(firstTab < tabs.size() ? firstTab : 0);
	}

	private void addTab(LinearLayout tabBar, String title, Fragment fragment) {
		Button tab = new Button(this);
		tab.setText(title);
		// The index is read before the add below, so the first tab gets 0, the next 1, and so on.
		tab.setOnClickListener(new PoiTabClickListener(this, tabs.size()));
		tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// After a recreation the manager may bring back the old fragment under this tag. It is
		// removed so that only the fresh instance, added later by showTab under the same tag, is
		// present.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("poi_tab_" + tabs.size());
		if (restored != null) {
			getSupportFragmentManager().beginTransaction().remove(restored).commit();
		}
		tabs.add(fragment);
	}

	/**
	 * Fragments are added on first show and only hidden afterwards, so the map keeps its view.
	 */
	final void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Hides every attached tab, the target included; the target is shown again below.
		for (Fragment f : tabs) {
			if (f.isAdded()) {
				ft.hide(f);
			}
		}
		Fragment tab = tabs.get(index);
		if (tab.isAdded()) {
			ft.show(tab);
		} else {
			// On its first showing a fragment is added with the tag that addTab looks for after a
			// recreation.
			ft.add(R.id.tab_content, tab, "poi_tab_" + index);
		}
		ft.commit();
		// Runs the commit now, so the fragment is attached before onRefreshData is called on it.
		fm.executePendingTransactions();
		if (tab instanceof OnAddressSelectedListener) {
			((OnAddressSelectedListener) tab).onRefreshData();
		}
	}

	protected void onTextChanged(Editable s) {
		// Special input, by default the empty text, skips the request; a subclass can claim more
		// text by overriding handleSpecialInput.
		if (!handleSpecialInput(s.toString())) {
			suggestionFetcher.requestSuggestions(s.toString(), isOnlineMode());
		}
	}

	protected void onQueryChanged(String query) {
		boolean empty = TextUtils.isEmpty(query);
		clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		// Empty text shows the tabs and hides the clear and OK buttons; any text does the reverse.
		emptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
		actionButton.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/**
	 * An empty field needs no suggestions: the old ones are dropped and the tabs show again.
	 */
	protected boolean handleSpecialInput(String text) {
		if (TextUtils.isEmpty(text)) {
			suggestionFetcher.clearPois();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// A typed name becomes a POI with an empty second field and 0; with an empty field,
		// nothing is returned.
		if (!TextUtils.isEmpty(searchInput.getText().toString())) {
			selectPoi(new POI(searchInput.getText().toString(), "", 0));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's rows are POIs, so the tapped row is returned as the place unchanged.
		selectPoi((POI) parent.getAdapter().getItem(position));
	}

	@Override
	public void select(POI poi, Where where) {
		// The Where is ignored, so a place from a list ends the same way as a typed one.
		selectPoi(poi);
	}

	public void onAddressPicked(ReverseGeocodeHelper address) {
		// Wraps the address so that address picks and map picks share the failure check below.
		onLocationPicked(new LocationPickResult(address));
	}

	public void onLocationPicked(LocationPickResult result) {
		// A failed pick shows its message and keeps the picker open.
		if (result.isFailed()) {
			UiHelper.showToast(this, result.getMessage());
		} else {
			selectPoi(result.getPoi());
		}
	}

	protected void selectPoi(POI poi) {
		UiHelper.hideKeyboard(this);
		Intent data = new Intent();
		data.putExtra("reback_string", poi);
		// Called after reback_string is put, so a subclass can add its own extras to the same
		// result.
		addLaunchExtras(data);
		setResult(RESULT_OK, data);
		finish();
	}
}
