/*
 * Runs the transfer-search tab, where two inputs held by TransferInputHelper carry a start and an
 * end POI. Those POIs come from picker results, station extras passed through onExtras, cached
 * stations read once in onResume, saved instance state, or a located address. Every search ends in
 * an intent to TransferListActivity that carries a TransferSearchParams built from the current
 * POIs and input text. LocationHelper and LocateListener share the tab's locateState, locateMode
 * and pendingLocate flags to decide what a resolved address fills in. Static helpers read
 * transfer-history rows by the column order in HistoryColumns, and onActivityAttached wires the
 * host activity's action-bar views.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.TabNavigator;
import com.draronia.abbus.callback.ActivityObserver;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.greentrip.GroupSearchTask;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.journeyreport.JourneyReportManager;
import com.draronia.abbus.journeyreport.NearbyLineActivity;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.mylocation.MyLocationActivity;
import com.draronia.abbus.notice.NoticeListTask;
import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.prefs.CacheManager;
import com.draronia.abbus.prefs.CityConfig;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteItem;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.subway.SubwayCityData;
import com.draronia.abbus.subway.SubwayCityStore;
import com.draronia.abbus.types.ActiveResult;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.EventLogger;
import com.draronia.abbus.ui.SpanUtils;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.LocateDialogHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.HomeLocationSetup;
import com.draronia.common.util.StringUtils;
import com.draronia.common.widget.MyCheckBox;
import com.eltanix.ui.QianyuUICommon;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TransferTab extends BaseActivity implements TabNavigator.ExtrasCallback, ActivityObserver {
	/**
	 * Wraps the start and end EditTexts and is created in initViews. Code that may run before then
	 * checks it for null, as getStartText and getEndText do.
	 */
	TransferInputHelper transferInput;

	/**
	 * The tags of both clear buttons hold the POI last set on their side. setStartPoi, setEndPoi,
	 * onExchangeClick and picker results update a tag together with transferInput.
	 */
	ImageButton startClearButton;

	ImageButton endClearButton;

	/**
	 * leftButtons, rightButtons and subwayIcon belong to the host activity's action bar. They stay
	 * null until onActivityAttached, so updateSubwayIcon checks each one before using it.
	 */
	private LinearLayout leftButtons;

	private ImageView subwayIcon;

	private LinearLayout rightButtons;

	/**
	 * Bound in bindSearchModeSwitch and left null if the right action-bar group has no such view.
	 * syncSearchModeSwitch checks for that.
	 */
	private MyCheckBox searchModeSwitch;

	private LinearLayout searchHistoryLayout;

	private TextView searchHistoryText;

	private Button busReportButton;

	/**
	 * The dialog returned by showLocateProgress. onAddressResolved dismisses it once a usable
	 * address arrives.
	 */
	ProgressDialog locateDialog;

	LocateDialogHelper locateWidget;

	/**
	 * Cursor over the history rows. It is requeried after a delete or clear so that historyAdapter
	 * shows the change.
	 */
	private Cursor historyCursor;

	private CursorAdapter historyAdapter;

	/**
	 * Set to true by startNearbyLocate after it requests a location. onAddressResolved resets it
	 * at the first resolved address and then fills the start or the end side according to
	 * locateMode.
	 */
	private boolean pendingLocate;

	/**
	 * currentSubwayCity, subwayUpdateAvailable, cityPinYin and subwayVersion are written by
	 * checkSubwayState. onResume also writes cityPinYin and subwayVersion, reading prefs with a
	 * default of 0 where checkSubwayState uses 1.
	 */
	SubwayCityData currentSubwayCity;

	String currentCity;

	String cityPinYin;

	boolean subwayUpdateAvailable;

	int subwayVersion;

	LocationHelper locationHelper;
	LocateListener locationListener = new LocateListener();
	/**
	 * locateMode 1 comes from onGotoMyLocation and makes a pending locate fill the start side; 2
	 * makes it fill the end side. locateState is 1 for the automatic locate, 2 for a nearby locate
	 * and 3 for the go-home locate.
	 */
	int locateMode = 0;
	int locateState = 1;

	/**
	 * The locate dialog is handed what=1 messages for this handler. onAddressResolved removes any
	 * that are still queued once an address resolves.
	 */
	Handler handler = new TransferTabHandler(this);

	private SharedPreferences prefs;

	private View.OnTouchListener touchListener = new TransferTouchListener(this);

	private TextWatcher startTextWatcher = new StartTextWatcher(this);

	private TextWatcher endTextWatcher = new EndTextWatcher(this);

	/**
	 * Listener that setHomePoi passes to requestLocationUpdates when no last location or located
	 * city is known yet.
	 */
	LocationCallback nearbyLocateListener = new LocationResultListener(this);

	private MainActivity mainActivity;

	private View middleButtons;

	/**
	 * onCreate registers the three receivers below for their own actions, and onDestroy
	 * unregisters them. The two lists must stay in step, because unregistering a receiver that was
	 * never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver historyReceiver = new TransferRefreshReceiver2(this);

	private BroadcastReceiver offlineReceiver = new CityDownloadReceiver(this);

	private BroadcastReceiver searchModeReceiver = new PoiResetReceiver(this);

	private OfflineDataReceiverRegistry offlineDataManager;
	
	/**
	 * The registry registers its own receivers here. releaseOfflineData undoes this and checks for
	 * null in case the registry was never created.
	 */
	private void initOfflineData() {
		offlineDataManager = new OfflineDataReceiverRegistry(this);
		offlineDataManager.registerReceivers();
	}
	
	private void releaseOfflineData() {
		if(offlineDataManager != null) {
			offlineDataManager.unregisterReceivers();
		}
	}
	


	/**
	 * Searches again with the marker "reback" as the extra. buildSearchParams stores that extra in
	 * TransferSearchParams.startCoords.
	 */
	public void reSearch(POI startPoi, POI endPoi) {
		String mExtra = "reback";
		searchTransfer(startPoi, endPoi, mExtra);
	}

	/**
	 * If isNetworkOffline() is false, the intent goes through UiHelper.showConfirmDialog with
	 * request code 5. Otherwise it starts MyLocationActivity directly with the same code.
	 * onActivityResult handles only codes 3 and 10, so a code-5 result causes no action here.
	 */
	private void gotoMyLocation() {
		Intent intent = new Intent(this, MyLocationActivity.class);
		if(!isNetworkOffline()) {
	    	UiHelper.showConfirmDialog("附近站点需要联网查询，是否确定继续？",
	    			this, intent, 5);
		} else {
			startActivityForResult(intent, 5);
		}

	}

	/**
	 * The local offline flag is isCityLocated() && isNetworkOffline(). When that flag is false,
	 * onlineEnabled is cleared. showCurrentLocation is cleared unless both the flag and
	 * isCurrentCity() are true. Example: city located, isNetworkOffline true, isCurrentCity false
	 * gives flag true, so onlineEnabled keeps its default and showCurrentLocation becomes false.
	 */
	protected POIProviderConfig createPoiConfig() {
		POIProviderConfig config = new POIProviderConfig();
		boolean offline = isCityLocated() && isNetworkOffline();
		boolean currentCity = AbbusApplication.getInstance().getWeatherManager().isCurrentCity();
		config.mode = 0;
		if (!offline) {
			config.onlineEnabled = false;
		}
		if (!offline || !currentCity) {
			config.showCurrentLocation = false;
		}
		return config;
	}

	private void openTransferHistory() {
		startActivity(new Intent(this, TransferHistoryActivity.class));
	}

	/**
	 * Works like gotoMyLocation but passes request code -1 to the confirm dialog and uses
	 * startActivity when it does not confirm.
	 */
	private void gotoNearbyLine() {
		Intent intent = new Intent(this, NearbyLineActivity.class);
		if(!isNetworkOffline()) {
	    	UiHelper.showConfirmDialog("附近线路需要联网查询，是否确定继续？",
	    			this, intent, -1);
		} else {
			startActivity(intent);
		}
		

	}

	/**
	 * prefs must be set before onResume reads subway versions from it. locationHelper and
	 * locateWidget need the handler, and bindInputs needs the views that initViews creates. The
	 * skip-locate flag acts once: it is read, then reset to false, so the next creation locates
	 * again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		this.prefs = AbbusApplication.getInstance().getPreferences();

		currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		locationHelper = new LocationHelper(handler);
		locateWidget = new LocateDialogHelper(handler);
		initViews();
		bindInputs();

		if (!AbbusApplication.getInstance().getCacheManager().shouldSkipLocate()) {
			locationHelper.startLocate(locationListener);
		}
		AbbusApplication.getInstance().getCacheManager().setSkipLocate(false);

		registerReceiver(historyReceiver, new IntentFilter(
				"com.draronia.abbus.repace.history.cursor"));

		registerReceiver(offlineReceiver, new IntentFilter(
				"ACTION_FINISH_DOWNLOADER_OFFLINE_DATA"));
		registerReceiver(searchModeReceiver, new IntentFilter(
				"ACTION_REFRESH_SEARCH_MODE"));
		
		//初始化城市离线数据的广播监听
		initOfflineData();
		startCityCheckThread();
		fetchNotice();

	}

	/**
	 * Runs CityFetchTask on a plain background thread so the possible network request stays off
	 * the main thread.
	 */
	private void startCityCheckThread() {
		new Thread(new CityFetchTask()).start();
	}

	/**
	 * Reads the stored uid into the local named city. Only when it is empty does the task call
	 * fetchActive, and on a successful HTTP result it stores result.message as the new uid. Any
	 * exception is printed and dropped, which leaves the uid empty until a later run.
	 */
	private class CityFetchTask implements Runnable {
		@Override
		public void run() {
			String city = AbbusApplication.getInstance().getFavoriteManager().getUid();
			try {
				if (TextUtils.isEmpty(city)) {
					ActiveResult result = AbbusApplication.getInstance().getHttpRequester().fetchActive();
					if (result.httpResult.isSuccess()) {
						city = result.message;
						AbbusApplication.getInstance().getFavoriteManager().setUid(city);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (TextUtils.isEmpty(city)) {

				}
			}
		}

	}

	/**
	 * initMidButtons has to come first because the show, hide and refresh steps and
	 * updateBusReportButton all use middleButtons and busReportButton. The cached start and end
	 * stations are read once here. Each consume call already sets its side, and setStartAndEndPoi
	 * applies the same POIs again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initMidButtons();

		currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		cityPinYin = new SubwayCityStore().getPinyin(currentCity);
		subwayVersion = prefs.getInt(cityPinYin, 0);

		updateSubwayIcon(currentCity);

		if (isCityLocated()) {
			showMidButtonsIfOnline();
		} else {
			hideMidButtonsOffline();
		}

		refreshMidButtons();

		refreshHistoryPrompt();

		POI startPoi = consumeStartPoi();
		POI endPoi = consumeEndPoi();
		setStartAndEndPoi(startPoi, endPoi);

		updateBusReportButton();
	}

	/**
	 * Chooses between two middle-button layouts according to whether the last city equals the
	 * literal "北京", and sets the other layout to GONE. busReportButton is looked up again inside
	 * the chosen layout on every call, so it always points into the visible one.
	 */
	final void initMidButtons() {
		if ("北京".equals(AbbusApplication.getInstance().getFavoriteManager().getLastCity())) {
			middleButtons = findViewById(R.id.mid_buttons_beijing);
			middleButtons.setVisibility(View.VISIBLE);
			findViewById(R.id.mid_buttons_normal).setVisibility(View.GONE);
		} else {
			middleButtons = findViewById(R.id.mid_buttons_normal);
			middleButtons.setVisibility(View.VISIBLE);
			findViewById(R.id.mid_buttons_beijing).setVisibility(View.GONE);
		}
		busReportButton = (Button) middleButtons.findViewById(R.id.busReportBtn);
	}

	/**
	 * A one-shot read. When the cache flag is set, it builds a POI from the cached station, or an
	 * empty POI if the station is null, sets it as the start, and clears the flag so the next
	 * resume does not apply it again. It returns null when the flag is not set.
	 */
	private POI consumeStartPoi() {
		POI startPoi = null;
		CacheManager cache = AbbusApplication.getInstance().getCacheManager();
		if (cache.hasStartStation()) {
			Station station = cache.getStartStation();
			if (station == null) {
				startPoi = new POI("", "", 0);
			} else {
				startPoi = new POI(station.stationName, station.location, station.getType(), 0);
			}
			transferInput.setFromPoi(startPoi);
			cache.setHasStartStation(false);
		}
		return startPoi;
	}

	/**
	 * Mirror of consumeStartPoi for the end side and its own cache flag.
	 */
	private POI consumeEndPoi() {
		POI endPoi = null;
		CacheManager cache = AbbusApplication.getInstance().getCacheManager();
		if (cache.hasEndStation()) {
			Station station = cache.getEndStation();
			if (station == null) {
				endPoi = new POI("", "", 0);
			} else {
				endPoi = new POI(station.stationName, station.location, station.getType(), 0);
			}
			transferInput.setToPoi(endPoi);
			cache.setHasEndStation(false);
		}
		return endPoi;
	}

	/**
	 * Undoes every registration made in onCreate: the three receivers and the offline-data
	 * registry.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(historyReceiver);
		unregisterReceiver(offlineReceiver);
		unregisterReceiver(searchModeReceiver);
		releaseOfflineData();
	}

	private boolean isCityLocated() {
		return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
	}

	/**
	 * Returns the offline-data manager's isOnlineSearchMode() unchanged. Every caller in this
	 * class branches on this value.
	 */
	final boolean isNetworkOffline() {
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}

	/**
	 * Syncs the switch first. When isNetworkOffline() is true, only updateForOnline runs, and it
	 * shows the buttons just for a located city. Otherwise clearPoisAndUpdate blanks the inputs.
	 */
	final void refreshMidButtons() {
		syncSearchModeSwitch();
		if (isNetworkOffline()) {
			updateForOnline();
		} else {
			clearPoisAndUpdate();
		}
	}

	private void showMidButtons() {
		middleButtons.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the space the buttons take in the layout.
	 */
	private void hideMidButtons() {
		middleButtons.setVisibility(View.INVISIBLE);
	}

	private void hideMidButtonsOffline() {
		hideMidButtons();
	}

	private void showMidButtonsIfOnline() {
		if (isNetworkOffline()) {
			showMidButtons();
		}
	}

	/**
	 * Each side is reset to an empty POI unless it isOtherType, so POIs of that kind survive a
	 * mode change. The history prompt is refreshed even when the city is not located.
	 */
	final void clearPoisAndUpdate() {
		if (!transferInput.getFromPoi().isOtherType()) {
			transferInput.setFromPoi(new POI("", "", 0));
		}
		if (!transferInput.getToPoi().isOtherType()) {
			transferInput.setToPoi(new POI("", "", 0));
		}
		if (isCityLocated()) {
			showMidButtons();
		}
		refreshHistoryPrompt();
	}

	final void updateForOnline() {
		if (isCityLocated()) {
			showMidButtons();
			refreshHistoryPrompt();
		}
	}

	/**
	 * Every location request in this class goes through the same db helper, so this single call
	 * stops whichever one is running.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AbbusApplication.getInstance().getDbHelper().stopLocation();
	}

	/**
	 * Both RESULT_OK and the SR_RESULT_OK code are accepted. With request 3 the picker result
	 * replaces the start side when transferFromStartOrEnd is 1 and the end side otherwise. If the
	 * new POI and the opposite side are both the current location, the opposite side is blanked so
	 * that the route does not run from the current location to itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK || resultCode == QianyuUICommon.SR_RESULT_OK) {
			if (requestCode == 3) {
				POI poi = data.getParcelableExtra("reback_string");
				int flag = data.getIntExtra("transferFromStartOrEnd", 0);
				if (flag == 1) {
					if (poi != null) {
						POI toPoi = transferInput.getToPoi();
						if (poi.isCurrentLocation() && toPoi.isCurrentLocation()) {
							transferInput.setToPoi(new POI("", "", 0));
						}
						startClearButton.setTag(poi);
						transferInput.setFromPoi(poi);
					}
				} else {
					if (poi != null) {
						POI fromPoi = transferInput.getFromPoi();
						if (fromPoi.isCurrentLocation() && poi.isCurrentLocation()) {
							transferInput.setFromPoi(new POI("", "", 0));
						}
						endClearButton.setTag(poi);
						transferInput.setToPoi(poi);
					}
				}

				// An automatic search runs only when both inputs have text and no offline-data
				// prompt is needed; otherwise the picker only fills the field.
				if (TextUtils.isEmpty(getStartText()) || TextUtils.isEmpty(getEndText())) {
					return;
				}
				if(AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
					return;
				}
				String mExtra = transferInput.buildQueryParams();
				searchTransfer(transferInput.getFromPoi(),
						transferInput.getToPoi(), mExtra);
			}

  
			 // Request 10 turns the picked POI into a favorite named "家" with type 3. Only when
			 // applyPoiToFavorite returns true is the item saved and the success toast shown.
			 if (requestCode == 10) {
				POI homePoi = data.getParcelableExtra("reback_string");

				String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
				FavoriteItem homeItem = new FavoriteItem();
				homeItem.setName("家");
				homeItem.setType(3);
				if (FavoriteActivity.applyPoiToFavorite(city, homePoi,
						homeItem)) {
					homeItem.updateItem(homeItem.getName());
					UiHelper.showToastById(this, R.string.egh_set_success);
				}
			}
		}

	}

	
	/**
	 * Does nothing before initViews. Otherwise it keeps the end clear-button tag and the end input
	 * in step.
	 */
	void setEndPoi(POI endPoi) {
		if (transferInput != null) {
			endClearButton.setTag(endPoi);
			transferInput.setToPoi(endPoi);
		}
	}
	
	
	void setStartPoi(POI startPoi) {
		if (transferInput != null) {
			startClearButton.setTag(startPoi);
			transferInput.setFromPoi(startPoi);
		}
	}

	/**
	 * Both POIs are stored as parcelables under "start_poi" and "end_poi". onRestoreInstanceState
	 * reads the same keys and applies only the non-null ones through the setters, so the button
	 * tags are restored too.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		POI startPoi = transferInput.getFromPoi();
		POI endPoi = transferInput.getToPoi();
		outState.putParcelable("start_poi", startPoi);
		outState.putParcelable("end_poi", endPoi);
	}

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		POI startPoi = state.getParcelable("start_poi");
		POI endPoi = state.getParcelable("end_poi");
		
		if(startPoi != null) {
			setStartPoi(startPoi);
		}
		if(endPoi != null) {
			setEndPoi(endPoi);
		}
	}

	/**
	 * Back is always consumed here. With an attached host whose city is not available, it closes
	 * the first-install prompt; otherwise it asks whether to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mainActivity != null && mainActivity instanceof MainActivity
					&& !mainActivity.isCityAvailable()) {
				mainActivity.hideFirstInstallPrompt();
			} else {
				UiHelper.showExitConfirm(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cm_history, menu);
	}

	/**
	 * delete_item passes the adapter row id of the pressed item, and delete_all passes -1L as its
	 * id.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.delete_item:
			UiHelper.showDeleteConfirm(this, 0, info.id);
			return true;
		case R.id.delete_all:
			UiHelper.showDeleteConfirm(this, 0, -1L);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * After the row is deleted, the cursor is requeried and the adapter notified before the list
	 * panel is redrawn, so the list never shows a row that no longer exists.
	 */
	public void deleteHistoryItem(long id) {

		AbbusApplication.getInstance().getBusDataManager().deleteTransfer(id);

		historyCursor.requery();
		historyAdapter.notifyDataSetChanged();
		View view = findViewById(R.id.list_view_panel);
		view.invalidate();
	}

	/**
	 * Clears history only for the current last city, then refreshes the cursor and adapter the
	 * same way as a single delete.
	 */
	public void clearHistory() {
		String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		AbbusApplication.getInstance().getBusDataManager().clearTransfers(city);

		historyCursor.requery();
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * The tags are swapped from the POIs as they were before swapPois. After the swap, each
	 * clear-button tag matches the POI now shown on its side.
	 */
	public void onExchangeClick(View v) {
		new StatsLogger.LogTask(getClass().getSimpleName(),
				17, "btn_exchange",
				StatisticsStore.DEFAULT_TABLE).start();
		Analytics.logEventWithLabel(this, "start_end_exchange", "首页");

		startClearButton.setTag(transferInput.getToPoi());
		endClearButton.setTag(transferInput.getFromPoi());
		transferInput.swapPois();
	}

	/**
	 * The city is URL-encoded as UTF-8 and the type parameter is left empty. Any failure while
	 * building the intent or starting the activity is printed and the click is dropped.
	 */
	public void onSearchPrice(View v) {
		Analytics.logEvent(this, "EVNET_ID_SEARCH_PRICE");
		Intent intent = new Intent(this, TicketSearchWebActivity.class);
		try {
			String bdsrc = "abbus";

			String tickType = "";

			String url = String
					.format("http://gj.busapp.example/ticket/index.d?city=%s&bdsrc=%s&type=%s",
							URLEncoder.encode(currentCity, "UTF-8"), bdsrc,
							tickType);
			intent.putExtra("web_url", url);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without valid home coordinates it starts HomeLocationSetup. With them, it routes at once
	 * when isNetworkOffline() is true or the user has already confirmed the go-home prompt;
	 * otherwise it shows EasyGoHomeDialog first.
	 */
	public void onEasyGoHome(View v) {
		new StatsLogger.LogTask(getClass().getSimpleName(),
				24, "transfer_by_easy_go_home", null).start();
		Analytics.logEvent(this, "go_home_btn_clicked");
		FavoriteItem homeItem = new FavoriteItem().getHomeItem();

		if (!homeItem.hasValidCoordinates()) {
			// 设置家
			new HomeLocationSetup(this, null).startSetup();
		} else {

			boolean offline = isNetworkOffline();
			boolean hasAgreed = AbbusApplication.getInstance().getFavoriteManager().isEasyGoHomePromptEnsured();
			if (offline || hasAgreed) {
				setHomePoi(homeItem);
			} else {
				new EasyGoHomeDialog().showDialog();
			}

		}
	}

	/**
	 * The dialog's no-remind checkbox is handed to the positive-button listener so that listener
	 * can read its state. The negative button has no listener and only closes the dialog.
	 */
	class EasyGoHomeDialog {
		final TransferTab tab = TransferTab.this;
		private EasyGoHomeDialog() {
		}

		public void showDialog() {
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(
					R.layout.easy_go_home_conifirm_dialog, null);
			final CheckBox noRemindCb = (CheckBox) dialogView
					.findViewById(R.id.noRemindCb);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TransferTab.this);
			builder.setView(dialogView).setPositiveButton("好的",
					new ShowAgainConfirmListener(this, noRemindCb))
					.setNegativeButton("放弃", null);
			builder.create().show();
		}

	}

	/**
	 * When a city is located but it is not the current city, a switch toast is shown and the city
	 * history reset before opening nearby lines.
	 */
	public void onGotoBusReport(View v) {
		Analytics.logEvent(this, "EVENT_ID_BROADCAST");
		CityConfig cU = AbbusApplication.getInstance().getWeatherManager();
		boolean cityAvailable = cU.isLocated();
		if (cityAvailable) {
			boolean currentCity = cU.isCurrentCity();
			if (!currentCity) {
				UiHelper.showToastById(TransferTab.this, R.string.switchCityMsg);
				UiHelper.resetCityHistory(this);
			}
		}
		gotoNearbyLine();
	}

	/**
	 * Needs network. After the same city check as the bus report, locateMode is set to 1 before
	 * MyLocationActivity is opened.
	 */
	public void onGotoMyLocation(View v) {
		Analytics.logEvent(this, "EVENT_ID_MYLOCATION");

		boolean isOnline = DeviceUtil.isNetworkAvailable();
		if (isOnline) {
			CityConfig cU = AbbusApplication.getInstance().getWeatherManager();
			boolean cityAvailable = cU.isLocated();
			if (cityAvailable) {
				boolean currentCity = cU.isCurrentCity();
				if (!currentCity) {
					UiHelper.showToastById(TransferTab.this, R.string.switchCityMsg);
					UiHelper.resetCityHistory(this);
				}
			}
			locateMode = 1;
			gotoMyLocation();
		} else {
			UiHelper.showToastRes(TransferTab.this, R.string.check_net_work);
		}
	}

	/**
	 * Needs network. Building the URL can throw UnsupportedEncodingException, and that exception,
	 * like any other failure, is printed and the click is dropped.
	 */
	public void onGotoCustomBus(View v) {
		Analytics.logEvent(this, "EVENT_ID_CUSTOM");

		boolean isOnline = DeviceUtil.isNetworkAvailable();
		if (isOnline) {
			Intent intent = new Intent(this, CustomBusWebActivity.class);
			try {
				String url = buildCustomBusUrl();
				logDebug6("定制公交url : " + url);

				intent.putExtra("web_url", url);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			UiHelper.showToastRes(TransferTab.this, R.string.check_net_work);
		}
	}

	private void logDebug6(String string) {
		Log.d("TransferTab", string);

	}

	/**
	 * Adds the phone number, then "location=longitude,latitude" only when the city config has an
	 * address with a Location. Example: longitude 116.4 and latitude 39.9 give
	 * location=116.4,39.9. The cid is added only when it differs from the fixed value in
	 * isDefaultCid, and s=bus_adr always ends the query before String.format is applied with the
	 * encoded city.
	 */
	private String buildCustomBusUrl() throws UnsupportedEncodingException {

		StringBuffer sb = new StringBuffer();
		sb.append("https://bc.busapp.example/");
		sb.append("bashi/plan/list");
		sb.append("?");
		sb.append("phone=");
		sb.append(AbbusApplication.getInstance().getFavoriteManager().getUserPhone());

		CityConfig cU = AbbusApplication.getInstance().getWeatherManager();
		Address address = cU.getAddress();
		if (address != null) {
			Location location = address.getLocation();
			if (location != null) {
				sb.append("&");
				sb.append("location=");
				sb.append(location.getLongitude());
				sb.append(",");
				sb.append(location.getLatitude());
			}
		}

		String cid = AbbusApplication.getInstance().getFavoriteManager().getUid();
		if (!isDefaultCid(cid)) {
			sb.append("&");
			sb.append("cid=");
			sb.append(cid);
		}
		sb.append("&");
		sb.append("s=");
		sb.append("bus_adr");
		String url = String.format(sb.toString(),
				URLEncoder.encode(currentCity, "UTF-8"), "");
		return url;
	}

	/**
	 * Compares the uid with a fixed constant; cid is added to the custom-bus URL only when this
	 * returns false.
	 */
	private boolean isDefaultCid(String cid) {
		String deviceId = "68747fcca54e650034ec521285e00927b7624ae";
		return deviceId.equals(cid);
	}

	/**
	 * Reads every history row for currentCity (limit -1) and searches the first one again. The POI
	 * coordinates come from the fields that loadHistoryData fills from the startxy and endxy
	 * columns, and the end type comes from count, which holds end_type.
	 */
	public void onSearchLastTransfer(View v) {
		Analytics.logEventWithLabel(this, "EVENT_ID_SEARCH_HISTORY", "最后一条");
		if(AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
			UiHelper.showOfflineDataDialog(this);
		} else {
			ArrayList<TransferHistoryData> lastTransferList = loadHistoryData(currentCity, -1);
	
			if (lastTransferList != null && lastTransferList.size() > 0) {
				TransferHistoryData lastTransfer = lastTransferList.get(0);
				POI startPOI = new POI(lastTransfer.startName, lastTransfer.startCity, lastTransfer.type, 0);
				POI endPOI = new POI(lastTransfer.endName, lastTransfer.endCity, lastTransfer.count, 0);
	
				searchTransfer(startPOI, endPOI, "saerchHistory");
			}
		}

	}

	public void onGotoTransferSearchHistory(View v) {
		if(AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
			UiHelper.showOfflineDataDialog(this);
		} else {
			Analytics.logEventWithLabel(this, "EVENT_ID_SEARCH_HISTORY", "更多");
			openTransferHistory();
		}

	}

	/**
	 * Needs both a last location and a located city. In the current city, a home whose remark is
	 * non-empty and differs from the located city is rejected. Outside it, an empty or matching
	 * remark resets the city history and continues; any other remark is rejected. Without a
	 * location, it shows the locate dialog, sets state 3 and requests an update instead.
	 */
	void setHomePoi(FavoriteItem homeItem) {
		Location last = AbbusApplication.getInstance().getDbHelper().getLastLocation();

		CoordinateConverter2 converter = new CoordinateConverter2();
		if (last != null
				&& !TextUtils.isEmpty(AbbusApplication.getInstance().getWeatherManager().getLocatedCity())) {
			boolean currentCity = AbbusApplication.getInstance().getWeatherManager().isCurrentCity();
			if (currentCity) {
				if (!FavoriteItem.isEmptyValue(homeItem.getRemark())
						&& (FavoriteItem.isEmptyValue(homeItem.getRemark()) || !homeItem
								.getRemark().equals(
										AbbusApplication.getInstance().getWeatherManager().getLocatedCity()))) {
					UiHelper.showToastById(this, R.string.homeAddressNoInTheCity);
					return;
				}
			} else {
				if (FavoriteItem.isEmptyValue(homeItem.getRemark())
						|| homeItem.getRemark().equals(
								AbbusApplication.getInstance().getWeatherManager().getLocatedCity())) {
					UiHelper.resetCityHistory(this);
					UiHelper.showToastById(TransferTab.this, R.string.switchCityMsg);
				} else {
					UiHelper.showToastById(this, R.string.homeAddressNoInTheCity);
					return;
				}

			}

			// The start is the converted last location with type 2 and the end is the home
			// coordinates with type 3. An end whose remark is empty is labelled "家" and flagged.
			POI startPoi = new POI("", converter.convert(last), 2);
			String name = !FavoriteItem.isEmptyValue(homeItem.getStationName()) ? homeItem.getStationName() : "";
			POI endPoi = new POI(name, homeItem.getCoordinates(),
					3);
			if (FavoriteItem.isEmptyValue(homeItem.getRemark())) {
				endPoi.setCustomLabel("家");
				endPoi.setFlagged(true);
			}
			transferInput.copyMapXy(startPoi, endPoi);

			launchTabTransferList(startPoi, endPoi, "", true, true);
		} else {
			Message msg = new Message();
			msg.what = 1;
			showLocateProgress(msg);
			locateState = 3;
			locationHelper.requestLocationUpdates(nearbyLocateListener);
		}
	}

	/**
	 * Same as launchTransferList but adds style "tab" and passes the caller's located flags.
	 * setHomePoi passes true for both.
	 */
	private void launchTabTransferList(POI startPoi, POI endPoi, String extra,
			boolean startLocated, boolean endLocated) {
		Intent intent = new Intent(this, TransferListActivity.class);
		TransferSearchParams searchParams = buildSearchParams(startPoi, endPoi,
				extra, startLocated, endLocated);

		intent.putExtra("transferSearchParams", searchParams);
		intent.putExtra("style", "tab");
		startActivity(intent);
	}

	/**
	 * The extra is stored in startCoords. The display names are taken from the inputs' current
	 * text, not from the POIs, so they show whatever the fields hold when the search starts.
	 */
	private TransferSearchParams buildSearchParams(POI startPoi,
			POI endPoi, String extra, boolean startLocated, boolean endLocated) {
		TransferSearchParams searchParams = new TransferSearchParams();
		searchParams.startCoords = extra;
		searchParams.startName = getStartText();
		searchParams.endName = getEndText();
		searchParams.startPoi = startPoi;
		searchParams.endPoi = endPoi;
		searchParams.startLocated = startLocated;
		searchParams.endLocated = endLocated;
		return searchParams;
	}

	/**
	 * The offline-data prompt comes first. Then an empty start is reported before an empty end, so
	 * only one toast shows per click.
	 */
	public void onSearchClick(View v) {
		new StatsLogger.LogTask(getClass().getSimpleName(),
				20, "query",
				StatisticsStore.DEFAULT_TABLE).start();
		Analytics.logEvent(this, "EVENT_ID_TRANSFER_SEARCH");
		
		if(AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
			UiHelper.showOfflineDataDialog(this);
		} else {
			if (TextUtils.isEmpty(getStartText())) {
				Toast.makeText(this, R.string.input_start, Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(getEndText())) {
				Toast.makeText(this, R.string.input_end, Toast.LENGTH_LONG).show();
	
			} else {
				String extra = transferInput.buildQueryParams();
				searchTransfer(transferInput.getFromPoi(), transferInput.getToPoi(), extra);
	
			}
		}

	}

	private void initViews() {
		EditText et_start = (EditText) findViewById(R.id.startEdit);
		EditText et_end = (EditText) findViewById(R.id.endEdit);
		transferInput = new TransferInputHelper(et_start, et_end);
		searchHistoryLayout = (LinearLayout) findViewById(R.id.searchHistoryLl);
		searchHistoryText = (TextView) findViewById(R.id.searchHistoryTv);
		startClearButton = (ImageButton) findViewById(R.id.ib_start_edit_clear);
		endClearButton = (ImageButton) findViewById(R.id.ib_end_edit_clear);
	}

	/**
	 * The boolean chooses the input: true gets tag "start" and startTextWatcher, false gets tag
	 * "end" and endTextWatcher. A single touchListener serves both inputs and both clear buttons.
	 * It must run after initViews because it uses transferInput and the buttons.
	 */
	private void bindInputs() {
		transferInput.setDefaultFocus();
		transferInput.setFocusChangeListener(true, new EndFocusListener(this));
		transferInput.setFocusChangeListener(false, new StartFocusListener(this));
		transferInput.setTouchListener(true, touchListener);
		transferInput.setTag(true, "start");
		transferInput.setTouchListener(false, touchListener);
		transferInput.setTag(false, "end");
		transferInput.addTextWatcher(true, startTextWatcher);
		transferInput.addTextWatcher(false, endTextWatcher);
		startClearButton.setOnTouchListener(touchListener);
		endClearButton.setOnTouchListener(touchListener);

		layoutNoticePanel();
	}

	/**
	 * Panel height is 29% of the screen width plus the hide button's height. On a 1080 px screen
	 * that is 313 px plus the button. Called from onCreate, before any layout pass, so the
	 * button's measured height is used instead of getHeight().
	 */
	private void layoutNoticePanel() {
		View noticePanel = findViewById(R.id.panel_notice);
		View btnHide = noticePanel.findViewById(R.id.btn_hide);
		final int screenWidth = DeviceUtil.getScreenWidth();
		int advWidth = (int) (screenWidth * 0.29);
		// An UNSPECIFIED measure spec lets the button report its natural height without any parent
		// limit.
		btnHide.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int totalHeight = advWidth + btnHide.getMeasuredHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
		// The params are RelativeLayout params, so the panel's parent has to be a RelativeLayout
		// for the bottom-alignment rule to apply.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		noticePanel.setLayoutParams(params);
	}

	/**
	 * Chooses the top drawable by whether JourneyReportManager has an unfinished report. It runs
	 * last in onResume because busReportButton is looked up again in initMidButtons.
	 */
	private void updateBusReportButton() {
		if (JourneyReportManager.hasUnfinishedReport()) {
			busReportButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.bg_button_bus_report_prompt, 0, 0);
		} else {
			busReportButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.bg_button_bus_report, 0, 0);
		}
	}

	/**
	 * Hidden when an offline-data prompt is needed. Otherwise it loads all history rows for
	 * currentCity and shows the first one as "start-end", for example "A-B". It is hidden again
	 * when there are no rows.
	 */
	final void refreshHistoryPrompt() {
		if(AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
			searchHistoryLayout.setVisibility(View.INVISIBLE);
		} else {
			searchHistoryLayout.setVisibility(View.VISIBLE);
			ArrayList<TransferHistoryData> lastTransferList = loadHistoryData(currentCity, -1);
	
			if (lastTransferList != null && lastTransferList.size() > 0) {
				searchHistoryLayout.setVisibility(View.VISIBLE);
				TransferHistoryData lastTransfer = lastTransferList.get(0);
				StringBuilder sb = new StringBuilder();
				sb.append(lastTransfer.startName).append("-").append(lastTransfer.endName);
				searchHistoryText.setText(sb.toString());
			} else {
				searchHistoryLayout.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * A null argument leaves its side unchanged, unlike the consume methods, which set an empty
	 * POI when the cached station is null.
	 */
	private void setStartAndEndPoi(POI startPoi, POI endPoi) {
		if (startPoi != null) {
			transferInput.setFromPoi(startPoi);
		}
		if (endPoi != null) {
			transferInput.setToPoi(endPoi);
		}
	}

	/**
	 * Asks for the notice list of the last city in the background; NoticeCallback receives the
	 * result.
	 */
	private void fetchNotice() {
		NoticeCallback callback = new NoticeCallback(this);
		new NoticeListTask(callback, AbbusApplication.getInstance().getFavoriteManager().getLastCity()).execute();
	}

	/**
	 * The message is handed to the locate widget with a cancel listener. onAddressResolved later
	 * removes what=1 messages from the handler and dismisses the returned dialog.
	 */
	void showLocateProgress(Message msg) {
		locateDialog = locateWidget.showLocateDialog(this,
				R.string.locate, R.string.locating, new TransferCancelListener(this), msg);
	}

	private boolean isLocationSwitchEnabled() {
		return AbbusApplication.getInstance().getFavoriteManager().isLocationSwitchEnabled();
	}

	/**
	 * Only onAddressResolved does any work; position changes and failures are ignored, so a failed
	 * locate sends no callback through this listener.
	 */
	class LocateListener implements LocationCallback {
		private LocateListener() {
		}

		@Override
		public void onLocationChanged(Location location,
				LocationInfo info) {

		}

		/**
		 * Acts only for a city known to ABLocalCityConfig and a non-null location. It stores the
		 * city as both the located city and the city code, then converts the position to "x,y".
		 * The automatic locate may fill the start and then clears the locating flag. Outside a
		 * pending locate, a different city triggers the switch prompt. A pending locate fills the
		 * side chosen by locateMode.
		 */
		@Override
		public void onAddressResolved(Location location, Address address) {
			String lastCity = address.getCity();
			EventLogger.logEvent("TransferTab", "定位到的城市：" + lastCity);
			if (ABLocalCityConfig.isLocateCityExist(lastCity) && location != null) {

				AbbusApplication.getInstance().getWeatherManager().setLocatedCity(lastCity);
				AbbusApplication.getInstance().getWeatherManager().setCityCode(address.getCity());

				CoordinateConverter2 converter = new CoordinateConverter2();
				double[] points = new double[2];
				points[0] = location.getLongitude();
				points[1] = location.getLatitude();
				String[] coords = converter.convert(points);
				// Coordinates are used only when the converter returns exactly two parts, which
				// are joined with a comma, as in ["a","b"] giving "a,b".
				if (coords.length == 2) {
					StringBuffer sb = new StringBuffer(64);
					sb.append(coords[0]);
					sb.append(',');
					sb.append(coords[1]);

					boolean locate = locationHelper.isLocating();
					boolean currentCity = AbbusApplication.getInstance().getWeatherManager().isCurrentCity();
					// The automatic locate fills the start only in online search mode for a
					// located city, but it always clears the flag and calls onLocated(true, 1), so
					// a later address does not take this branch again.
					if (locate && currentCity) {
						if(isNetworkOffline() && isCityLocated()) {
							setStartPoi(new POI(address.getFormattedAddress(),
									 sb.toString(), 2));
						}
						
						locationHelper.setLocating(false);
						onLocated(true, 1);
					}
					if (!pendingLocate) {
						if (!currentCity) {
							confirmCityswitch(lastCity);
						}
					}

					// The flag is reset before it is used, so only the first resolved address
					// serves a nearby request. After filling a side, currentCity is read again and
					// the subway icon refreshed, because resetCityHistory may have changed the
					// last city.
					if (pendingLocate) {
						pendingLocate = false;
						if(locateMode == 1) {
							setStartPoi(new POI(address.getFormattedAddress(),
									 sb.toString(), 2));
							setEndFromLocation();

						} else if(locateMode == 2){
							setEndPoi(new POI(address.getFormattedAddress(),
									 sb.toString(), 2));
							setStartFromLocation();
							
						}
						onLocated(true, 2);
						if(!currentCity) {
							UiHelper.resetCityHistory(TransferTab.this);
						}
						TransferTab.this.currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
						updateSubwayIcon(TransferTab.this.currentCity);
					}

				}
				// Once an address resolves, the queued what=1 messages, the locate dialog and the
				// location request are all ended, in that order.
				if (handler.hasMessages(1)) {
					handler.removeMessages(1);
				}
				locateWidget.dismiss(locateDialog);
				AbbusApplication.getInstance().getDbHelper().stopLocation();
			}
			// This runs for every resolved address, even one that failed the city check, so it can
			// use a city code stored by an earlier locate.
			if (isLocationSwitchEnabled()) {
				String cityId = AbbusApplication.getInstance().getWeatherManager().getCityCode();
				if (!TextUtils.isEmpty(cityId)) {
					GroupSearchTask searchTask = new GroupSearchTask(null, cityId,
							AppConstants.searchTypeCodes[0]);
					searchTask.execute();
				}
			}
		}

		/**
		 * Blanks the start only when it is the current location. It is called after the end has
		 * been filled from the located address, so both sides never point at the current location.
		 */
		private void setStartFromLocation() {
			if(transferInput.getFromPoi().isCurrentLocation()) {
				POI fromPoi = new POI("", "", 0);
				setStartPoi(fromPoi);
			}

		}

		/**
		 * Mirror of setStartFromLocation. It blanks the end when a located start would otherwise
		 * make both sides the current location.
		 */
		private void setEndFromLocation() {
			if(transferInput.getToPoi().isCurrentLocation()) {
				POI toPoi = new POI("", "", 0);
				setEndPoi(toPoi);
			}

			
		}

		@Override
		public void onLocationFailed() {
		}

	}

	/**
	 * endOrStart 1 (automatic) toasts only in online search mode for a located city. With 2
	 * (nearby), success shows the address dialog and failure shows the retry dialog. With 3, a
	 * dialog appears only on failure. Any exception, such as a null address, is dropped and
	 * nothing is shown.
	 */
	public void onLocated(boolean success, int endOrStart) {
		if (success == true) {
			try {
				Address address = AbbusApplication.getInstance().getWeatherManager().getAddress();
				String locateAddress = address.getFormattedAddress();
				EventLogger.logEvent(TransferTab.class.getSimpleName(),
						" 获取详细地址：" + locateAddress);
				if (!StringUtils.isBlank(locateAddress)) {
					String temp = "定位成功，当前位置：##" + locateAddress + "##";
					SpanUtils
							.styleBetweenMarkers(
									temp,
									"##",
									new ForegroundColorSpan(
											getResources()
													.getColor(R.color.red)));

					if (1 == endOrStart) {
						if(isNetworkOffline() && isCityLocated()) {
							UiHelper.showToast(TransferTab.this, "定位成功："
									+ locateAddress);
						}
					} else if (2 == endOrStart) {
						showLocateAddressDialog(endOrStart);
					}
				} else {
					if (1 == endOrStart) {
						if(isNetworkOffline() && isCityLocated()) {
							UiHelper.showToast(TransferTab.this, "定位成功");
						}
					} else if (2 == endOrStart) {
						UiHelper.showToast(TransferTab.this, "定位成功");
					}
					

				}

			} catch (Exception ex) {
			}

		} else {
			if (1 == endOrStart) {
				if(isNetworkOffline() && isCityLocated()) {
					UiHelper.showToast(TransferTab.this, "抱歉，无法定位当前位置");
				}
			} else if (2 == endOrStart) {
				showLocateRetryDialog(endOrStart);
			} else if (3 == endOrStart) {
				showLocateGpsFailedDialog();
			}

		}
	}

	/**
	 * The positive button has no listener and only closes the dialog; retrying goes through the
	 * negative button. This dialog differs from showLocateRetryDialog only in its listener class.
	 */
	private void showLocateGpsFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TransferTab.this);
		builder.setMessage("定位失败，请检查gps设置或重新定位").setPositiveButton("取消", null)
				.setNegativeButton("重新定位", new RefreshDialogListener(this));
		builder.create().show();

	}

	/**
	 * Same message and buttons as the GPS-failed dialog, but retrying goes through
	 * PositiveQueryListener.
	 */
	private void showLocateRetryDialog(int endOrStart) {
		AlertDialog.Builder builder = new AlertDialog.Builder(TransferTab.this);
		builder.setMessage("定位失败，请检查gps设置或重新定位").setPositiveButton("取消", null)
				.setNegativeButton("重新定位", new PositiveQueryListener(this));
		builder.create().show();
	}

	/**
	 * Shows the dialog only when the stored address has a non-blank formatted address. Any
	 * exception, such as a null address, is dropped and nothing is shown.
	 */
	private void showLocateAddressDialog(int endOrStart) {
		try {
			Address address = AbbusApplication.getInstance().getWeatherManager().getAddress();
			String locateAddress = address.getFormattedAddress();
			TextUtils.isEmpty("");
			if (!StringUtils.isBlank(locateAddress)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						TransferTab.this);
				builder.setMessage(buildLocateMessage(locateAddress))
						.setPositiveButton("确定", null)
						.setNegativeButton("再次定位",
								new NegativeQueryListener(this));
				builder.create().show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The address is wrapped in "##" markers, and styleBetweenMarkers colors the text between them
	 * yellow. For an address X the result is the marked message with X highlighted. An empty
	 * address gives the plain success text.
	 */
	private CharSequence buildLocateMessage(String locateAddress) {
		String temp = "定位成功，当前位置为##" + locateAddress + "##";
		CharSequence style = TextUtils.isEmpty(locateAddress) ? "定位成功"
				: SpanUtils.styleBetweenMarkers(
						temp,
						"##",
						new ForegroundColorSpan(getResources().getColor(
								R.color.yellow)));
		return style;
	}

	/**
	 * Returns "" before initViews, so the empty-text checks work even then.
	 */
	private String getEndText() {
		return transferInput != null ? transferInput.getToText() : "";
	}

	private String getStartText() {
		return transferInput != null ? transferInput.getFromText() : "";
	}

	/**
	 * An inner class, so it writes the tab's locateState and pendingLocate and shows its toasts
	 * and dialogs. Every request goes through the db helper's requestLocation. Offline, each
	 * method only toasts check_net_work, and any exception is printed.
	 */
	public class LocationHelper {
		private boolean locating;

		private Handler handler;

		public LocationHelper(Handler handler) {
			this.handler = handler;
		}

		/**
		 * Offline, it only shows a toast and changes no state. Online, it marks the automatic
		 * locate (state 1) that onAddressResolved checks through isLocating.
		 */
		public void startLocate(LocateListener callback) {
			try {
				boolean isOnline = DeviceUtil.isNetworkAvailable();
				if (isOnline) {
					locateState = 1;
					setLocating(true);
					AbbusApplication.getInstance().getDbHelper().requestLocation(callback);
				} else {
					UiHelper.showToastRes(TransferTab.this,
							R.string.check_net_work);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows the locate dialog with a what=1 message and sets state 2. pendingLocate is set
		 * after the request, and onAddressResolved reads it to take the nearby branch.
		 */
		public void startNearbyLocate(int startOrEnd, LocateListener callback) {
			try {
				boolean isOnline = DeviceUtil.isNetworkAvailable();
				if (isOnline) {

					Message msg = new Message();
					msg.what = 1;
					showLocateProgress(msg);
					locateState = 2;

					new StatsLogger.LogTask(TransferTab.this.getClass().getSimpleName(),
							20, "locate",
							"0").start();
					if (startOrEnd == 2) {
						Analytics.logEvent(TransferTab.this,
								"end_nearby_btn_clicked");
					} else if (startOrEnd == 1) {
						Analytics.logEvent(TransferTab.this,
								"start_nearby_btn_clicked");
					}
					AbbusApplication.getInstance().getDbHelper().requestLocation(callback);

					pendingLocate = true;
				} else {
					UiHelper.showToastRes(TransferTab.this,
							R.string.check_net_work);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only checks the network and forwards the listener. Unlike the other two methods it
		 * changes no state; setHomePoi sets locateState itself.
		 */
		public void requestLocationUpdates(
				LocationCallback listener) {
			try {
				boolean isOnline = DeviceUtil.isNetworkAvailable();
				if (isOnline) {
					AbbusApplication.getInstance().getDbHelper().requestLocation(listener);
				} else {
					UiHelper.showToastRes(TransferTab.this,
							R.string.check_net_work);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The flag is set by startLocate and cleared in onAddressResolved once the automatic
		 * branch has run.
		 */
		public void setLocating(boolean locating) {
			this.locating = locating;
		}

		public boolean isLocating() {
			return locating;
		}
	}

	/**
	 * The city name appears only in the message. The switch itself is done by
	 * ConfirmDialogListener on the negative button, and the positive button only closes the
	 * dialog.
	 */
	public void confirmCityswitch(final String lastCity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(TransferTab.this);
		alert.setTitle("公交助手提醒您");
		alert.setMessage("设置城市不是当前您所在城市，是否切换到当前城市：" + lastCity + "？").setPositiveButton(
				"取消", null).setNegativeButton("切换",
				new ConfirmDialogListener(this));
		alert.create().show();

	}

	/**
	 * The whole left action-bar group gets one click listener, not just the subway icon.
	 */
	private void bindClickListener(View parent) {
		parent.setOnClickListener(new SubwayButtonClickListener(this));
	}

	/**
	 * The switch is synced before its listener is attached, so the first setChecked does not fire
	 * SearchModeSwitchListener. Later syncs from refreshMidButtons happen with the listener
	 * attached.
	 */
	private void bindSearchModeSwitch(View parent) {
		searchModeSwitch = (MyCheckBox) parent.findViewById(R.id.search_mode_switch_view);
		if(searchModeSwitch != null) {
			syncSearchModeSwitch();
			searchModeSwitch
					.setOnCheckedChangeListener(new SearchModeSwitchListener(this));
		}
	}

	/**
	 * Checked means search mode 0; any other mode leaves it unchecked.
	 */
	private void syncSearchModeSwitch() {
		if(searchModeSwitch != null) {
			int mode = getSearchMode();
			searchModeSwitch.setChecked(mode == 0);
		}
	}

	final int getSearchMode() {
		return AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();
	}

	/**
	 * State 1 hides the left buttons, state 2 shows them with the plain subway icon, and state 3
	 * shows them with the refresh icon. Each view is null-checked because it exists only after
	 * onActivityAttached.
	 */
	final void updateSubwayIcon(String currentCity) {
		int state = checkSubwayState(currentCity);
		switch (state) {
		case 1:
			if (leftButtons != null) {
				leftButtons.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (leftButtons != null) {
				leftButtons.setVisibility(View.VISIBLE);
			}
			if (subwayIcon != null) {
				subwayIcon.setImageResource(R.drawable.icon_subway);
			}
			break;
		case 3:
			if (leftButtons != null) {
				leftButtons.setVisibility(View.VISIBLE);
			}
			if (subwayIcon != null) {
				subwayIcon.setImageResource(R.drawable.icon_subway_refresh);
			}

			break;
		}
	}

	/**
	 * State 1 means the city is not in SubwayCityStore. State 2 means it is, and state 3 means its
	 * data file exists and its version is above the stored one (default 1). Example: stored 1,
	 * data version 2, file present gives 3. The subway fields are updated as a side effect.
	 */
	private int checkSubwayState(String currentCity) {

		int state;
		boolean supportSubway = new SubwayCityStore()
				.containsCity(currentCity);
		if (supportSubway) {
			state = 2;
			currentSubwayCity = new SubwayCityStore()
					.findCityByName(currentCity);

			cityPinYin = new SubwayCityStore().getPinyin(currentCity);
			subwayVersion = prefs.getInt(cityPinYin, 1);
			TraceLogger.debug("TransferTab 获取存储的mCityPinYin和版本号：" + cityPinYin
					+ " : " + subwayVersion);
			subwayUpdateAvailable = false;
			if (currentSubwayCity != null) {

				File file = currentSubwayCity.getFile();

				TraceLogger.debug("mCurrrentSubwayCity.getVersion()"
						+ currentSubwayCity.getVersion());
				if (file.exists()
						&& currentSubwayCity.getVersion() > subwayVersion) {

					state = 3;
					subwayUpdateAvailable = true;
				}
			}

		} else {
			state = 1;
		}
		return state;
	}

	/**
	 * All three paths end in searchTransferNoPrompt. The only difference is that for a located
	 * city that is not the current one, and with either POI at the current location, the city
	 * history is reset first.
	 */
	private void searchTransfer(final POI startPOI, final POI endPOI,
			final String extra) {
		CityConfig cU = AbbusApplication.getInstance().getWeatherManager();
		boolean currentCity = cU.isCurrentCity();
		boolean cityAvailable = cU.isLocated();
		if (!currentCity && cityAvailable) {
			boolean chGPS = startPOI.isCurrentLocation();
			boolean chPOI = endPOI.isCurrentLocation();
			if (chGPS || chPOI) {
				UiHelper.resetCityHistory(this);
				searchTransferNoPrompt(startPOI, endPOI, extra);
			} else {
				searchTransferNoPrompt(startPOI, endPOI, extra);
			}
		} else {
			searchTransferNoPrompt(startPOI, endPOI, extra);
		}
	}

	private void searchTransferNoPrompt(POI startPOI, POI endPOI, String extra) {
		launchTransferList(startPOI, endPOI, extra, false, false);
	}

	/**
	 * Both located flags are false on this path, and unlike launchTabTransferList no "style" extra
	 * is added.
	 */
	private void launchTransferList(POI startPOI, POI endPOI, String extra,
			boolean startLocated, boolean endLocated) {
		Intent intent = new Intent(this, TransferListActivity.class);
		TransferSearchParams searchParams = buildSearchParams(startPOI, endPOI,
				extra, startLocated, endLocated);
		Log.d("temp19", "searchParams.mStartPOI:"
				+ searchParams.startPoi.getName() + ","
				+ searchParams.startPoi.getMapXy());
		Log.d("temp19",
				"searchParams.endPoi:" + searchParams.endPoi.getName()
						+ "," + searchParams.endPoi.getMapXy());
		intent.putExtra("transferSearchParams", searchParams);

		startActivity(intent);
	}

	
	/**
	 * Acts only when EXTRA_FROM is "FROM_STATION_DETAIL". For each station given, the POI detail
	 * is lineSummary when the type is 2 and the joined line names otherwise. A missing station
	 * leaves its side unchanged. The search then runs on the same conditions as a picker result.
	 */
	private void handleStationExtras(Bundle extras) {
		if ("FROM_STATION_DETAIL".equals(extras.getString("EXTRA_FROM"))) {

			POI startPoi = null;
			POI endPoi = null;
			Station stationSetStart = extras.getParcelable("extra_set_start");
			if (stationSetStart != null) {
				String extra = stationSetStart.getType() == 2 ? stationSetStart.lineSummary
						: stationSetStart.getLineNamesText();
				startPoi = new POI(stationSetStart.stationName,
						stationSetStart.location, stationSetStart.getType(),
						extra, 0);
				startClearButton.setTag(startPoi);
			}

			Station stationSetEnd = extras.getParcelable("extra_set_end");
			if (stationSetEnd != null) {
				String extra = stationSetEnd.getType() == 2 ? stationSetEnd.lineSummary
						: stationSetEnd.getLineNamesText();
				endPoi = new POI(stationSetEnd.stationName,
						stationSetEnd.location, stationSetEnd.getType(),
						extra, 0);
				endClearButton.setTag(endPoi);
			}

			setStartAndEndPoi(startPoi, endPoi);

			if (TextUtils.isEmpty(getStartText())
					|| TextUtils.isEmpty(getEndText())) {
				return;
			}
			if(AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
				return;
			}
			String extra = transferInput.buildQueryParams();
			searchTransfer(transferInput.getFromPoi(),
					transferInput.getToPoi(), extra);
		}
	}

	@Override
	public void onExtras(Bundle extras) {
		handleStationExtras(extras);
	}

	// 历史公交信息
	public static interface HistoryColumns {

		/**
		 * The array order sets the column indices read by position below: 1 start, 2 end, 3
		 * startxy, 4 endxy, 5 extra, 6 startDetail, 7 endDetail, 8 start_type, 9 end_type.
		 * Reordering it changes what each getString or getInt returns.
		 */
		String[] columns = { "_id", "start", "end", "startxy", "endxy", "extra",
				"startDetail", "endDetail", "start_type", "end_type" };
	}

	/**
	 * For each row it adds the end before the start, skipping any name and type already present. A
	 * limit of -1 means no limit; otherwise the loop stops as soon as the list reaches it, even
	 * halfway through a row. Example with limit 3 and rows A→B, C→B: the result is B, A, C.
	 */
	public static ArrayList<POI> loadPoisFromCursor(boolean offline, String city,
			int limit) {
		ArrayList<POI> datas = new ArrayList<POI>();
		Cursor cursor = AbbusApplication.getInstance().getBusDataManager().queryTransfers(offline, city,
				HistoryColumns.columns);
		POI poi;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String end = cursor.getString(2);
				if (!containsPoi(datas, end, cursor.getInt(9))) {
					poi = new POI(end, cursor.getString(4), cursor.getInt(9),
							cursor.getString(7), 0);
					datas.add(poi);
				}

				if (limit != -1 && datas.size() >= limit) {
					break;
				}

				String start = cursor.getString(1);

				if (!containsPoi(datas, start, cursor.getInt(8))) {
					poi = new POI(start, cursor.getString(3), cursor.getInt(8),
							cursor.getString(6), 0);
					datas.add(poi);
				}

				if (limit != -1 && datas.size() >= limit) {
					break;
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
		return datas;
	}

	/**
	 * 从收藏数据库导出常用站点
	 */
	public static ArrayList<POI> loadFavoritePois(String city, int limit) {
		ArrayList<POI> datas = new ArrayList<POI>();
		Cursor cursor = AbbusApplication.getInstance().getBusDataManager().queryTransfers(AbbusApplication
				.getInstance().getOfflineDataManager().isOnlineSearchMode(),
				AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
				HistoryColumns.columns);
		POI poi;
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String start = cursor.getString(1);
				if (!containsPoi(datas, start, cursor.getInt(8))) {
					poi = new POI(start, cursor.getString(3), cursor.getInt(8),
							cursor.getString(6), 0);
					datas.add(poi);
				}

				if (limit != -1 && datas.size() >= limit) {
					break;
				}

				String end = cursor.getString(2);

				int endType = cursor.getInt(9);

				TraceLogger.debug("注意这里的收藏的站点类型: "+cursor.getString(5));
				if (!containsPoi(datas, end, endType)) {
					poi = new POI(end, cursor.getString(4), cursor.getInt(9),
							cursor.getString(7), 0);
					datas.add(poi);
				}

				if (limit != -1 && datas.size() >= limit) {
					break;
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
		return datas;
	}

	/**
	 * A linear scan; a POI matches only when both its name and its type are equal, so a name seen
	 * with another type is still added.
	 */
	private static boolean containsPoi(ArrayList<POI> datas, String label,
			int type) {
		boolean flag = false;
		for (POI poi : datas) {
			if (poi.getName().equals(label) && poi.getType() == type) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Rows come in the query's order, and the loop stops when limit is reached unless it is -1.
	 * The fields do not match their names: startCity and endCity hold the startxy and endxy
	 * columns, remark and lineName hold startDetail and endDetail, type holds start_type and count
	 * holds end_type.
	 */
	public static ArrayList<TransferHistoryData> loadHistoryData(String city,
			int limit) {
		ArrayList<TransferHistoryData> datas = new ArrayList<TransferHistoryData>();
		Cursor c = AbbusApplication.getInstance().getBusDataManager().queryTransfers(AbbusApplication
				.getInstance().getOfflineDataManager().isOnlineSearchMode(), city,
				HistoryColumns.columns);
		TransferHistoryData item;
		if (c.moveToFirst()) {
			while (!c.isAfterLast() && (limit == -1 || datas.size() < limit)) {
				item = new TransferHistoryData();
				item.timestamp = c.getLong(c.getColumnIndex("_id"));
				item.startName = c.getString(1);
				item.startCity = c.getString(3);
				item.endName = c.getString(2);
				item.endCity = c.getString(4);
				item.remark = c.getString(6);
				item.lineName = c.getString(7);

				item.type = c.getInt(8);

				item.count = c.getInt(9);
				datas.add(item);
				c.moveToNext();
			}
		}

		c.close();
		return datas;
	}

	/**
	 * Unlike deleteHistoryItem, this checks the cursor for null before requerying.
	 */
	final void requeryHistory() {
		if(historyCursor != null) {
			historyCursor.requery();
		}
	}
	
	/**
	 * Casts the host to MainActivity and looks up the action-bar views again on every attach. The
	 * subway icon is updated here because the views it needs exist only from this point. The
	 * first-install prompt is shown when the host reports no available city.
	 */
	@Override
	public void onActivityAttached(Activity activity) {
		if (null != activity) {
			Analytics.logEventWithLabel(TransferTab.this, "EVENT_ID_MAIN_RADIOBUTTON", "换乘查询");
			mainActivity = (MainActivity) activity;
			leftButtons = (LinearLayout) activity
					.findViewById(R.id.actionbar_left_buttons);
			rightButtons = (LinearLayout) activity
					.findViewById(R.id.actionbar_right_buttons);
			subwayIcon = (ImageView) activity.findViewById(R.id.subwayIv);

			rightButtons.setVisibility(View.VISIBLE);
			updateSubwayIcon(currentCity);
			bindClickListener(leftButtons);
			bindSearchModeSwitch(rightButtons);

			if (mainActivity != null && mainActivity instanceof MainActivity
					&& !mainActivity.isCityAvailable()) {
				mainActivity.showFirstInstallPrompt();
			}
		}

	}

	/**
	 * Looks up both action-bar groups again from the detaching activity and hides them. The fields
	 * keep pointing at those views until the next attach.
	 */
	@Override
	public void onActivityDetached(Activity activity) {

		if (null != activity) {
			leftButtons = (LinearLayout) activity
					.findViewById(R.id.actionbar_left_buttons);
			rightButtons = (LinearLayout) activity
					.findViewById(R.id.actionbar_right_buttons);
			leftButtons.setVisibility(View.GONE);
			rightButtons.setVisibility(View.GONE);
		}
	}
}
