/*
 * Runs the screen that requests bus transfer schemes between a start and an end POI and shows up
 * to ten of them as list rows. The search inputs and the last result live in a StateHolder, which
 * is kept across recreation through the retained instance and the saved bundle. searchTransfer
 * picks an online list load, a station load or an offline load, and refresh() redraws the panels,
 * rows and prompts from stateHolder.result. Real-time arrivals are fetched per row through a task
 * queue, or for all rows through tasks tracked in runningTasks, which onDestroy cancels. "Online"
 * here means the global online search mode or the per-search forceOnline flag.
 */
package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.journeyreport.JourneyReportTaskQueue;
import com.draronia.abbus.journeyreport.RealTimeDataTask;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.prefs.CacheManager;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteItem;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.subway.SubwayCityStore;
import com.draronia.abbus.types.BusstatData;
import com.draronia.abbus.types.BusstatResult;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.AnimationHelper;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.ForbiddenScrollView;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.DeviceUtil;
import com.eltanix.ui.QianyuUICommon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TransferListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Maps each sort option's label string id to its numeric sort code. The codes are not
	 * contiguous: only-bus uses 7.
	 */
	public static HashMap<Integer, Integer> sortModes = new HashMap<Integer, Integer>();
	
	private static final String TAG = "TransferListActivity";

	static {
		sortModes.put(R.string.transfer_sort_composite, 0);
		sortModes.put(R.string.transfer_sort_transfer, 1);
		sortModes.put(R.string.transfer_sort_foot, 2);
		sortModes.put(R.string.transfer_sort_time, 3);
		sortModes.put(R.string.transfer_sort_onlybus, 7);
	}

	TransferSortSelector sortSelector;
	TransferTimeSelector titleBar;
	View panelQueryFromNet;
	private LinearLayout listContainer;
	/**
	 * Search endpoints, the online flags and the current result. restoreState sets it, and most
	 * methods read it without a null check, so it must exist before any view code runs.
	 */
	StateHolder stateHolder;
	/**
	 * Reset to false at the start of each updateTransferList pass and set true by the first row
	 * that shows the shade, so at most one row per pass shows it.
	 */
	private boolean shadeDisplayed;
	/**
	 * Cached copy of the IS_SHOW_SHADE preference, read again at the start of every list update.
	 */
	private boolean shadeShown;
	
	/**
	 * When true, onRfresh samples the clock again before searching. initViews sets it to true.
	 */
	boolean timeRefreshable;
	
	//活动三个组件
	LinearLayout successLayout;
	RelativeLayout failLayout;
	View noResultView;
	//end
	/**
	 * 线下查找换乘结果时搜索无结果时，提示用户是否尝试线上
	 */
	TextView tryOnlineTv;
    /**
     * hour and minute are the search time. currentTimeString turns them into seconds since
     * midnight for each request.
     */
    int hour;
    int minute;
    /**
     * Passed on as searchParams.isDirect when a detail screen is opened. initViews sets it to
     * true.
     */
    boolean searchNow;
    
    private View warmPromptView;
    
    //线下数据检索为空时提示
    private TextView emptySchemeOnlineTv;
    ImageView emptySchemeOfflineIv;
    ForbiddenScrollView infoScrollView;
    View sortSelectorView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// restoreState has to run first because nearly everything below reads stateHolder or
		// searchParams.
		if (!restoreState(savedInstanceState)) {
			finish();
			return;
		}
		
		// Created before any row can call loadRealTimeData, which queues its tasks here.
		taskExecutor = new JourneyReportTaskQueue();
		setContentView(R.layout.activity_transfer_list);
		//初始化基本视图
		initTitleBar();
		initSortSelector();
		applyTitleStyle();
		
		initViews();
		initActionBar();
		
		initCancelListener();
		
		// A retained or restored result is redrawn as it is, without a new query. Only a fresh
		// start resets the stored sort to 0 (composite) and searches. The time comes from hour and
		// minute, which initViews has just set.
		if (stateHolder.result == null) {
			AbbusApplication.getInstance().getFavoriteManager().setTransferSearchSort(0);
			
			searchTransfer(stateHolder.startPoi, stateHolder.endPoi, null, currentTimeString(), 0);
		}
		
		// Returns early while there is no result yet, so a fresh start draws rows only once a
		// search callback has filled stateHolder.
		refresh();

		// Registered here and unregistered in onDestroy; the two must stay paired.
		offlineManager.registerReceivers();
		registerReceiver(homeReceiver, new IntentFilter("com.draronia.abbus.action.easy.go.home.receiver"));
	}
	
	final void applyTitleStyle(){
    	// A "tab" style replaces the title text. titleBar.refresh() runs in every case. This
    	// method also runs at the start of each refresh().
    	Intent intent = getIntent();
    	String styleStr = intent.getStringExtra("style");
    	if("tab".equals(styleStr)){
    		setHomeTitle();
    	}
    	titleBar.refresh();
    }
	
	/**
     * 设置title为回家
     */
    public void setHomeTitle(){
    	TextView titleView = (TextView)findViewById(R.id.title);
    	// Does nothing if the layout has no title view.
    	if(titleView != null){
    		titleView.setText("回家");
    	}
    }

	public void initActionBar() {
		Intent intent = getIntent();
		String styleStr = intent.getStringExtra("style");
		// Any non-empty style extra, not only "tab", adds the modify button, and
		// TransferListSearchListener handles its clicks.
		if(!TextUtils.isEmpty(styleStr)){
			addActionBarButton("alter", 0, R.string.modifyStr);
			setOnActionClickListener(new TransferListSearchListener(this));
		}
	}
	
	/**
	 * 回家导航的搜索页面
	 */
	final void openHomeSetting(){
		// Request code 1024 is handled in onActivityResult, which saves the picked POI as the home
		// favourite and closes this screen.
		Intent intent = new Intent(this, FavoritePOIProviderActivity.class);
		POIProviderConfig c = new POIProviderConfig();
		
		c.showCurrentLocation = false;
		c.settingHome = true;
		
		intent.putExtra("TranfserInputConfig", c);
		startActivityForResult(intent, 1024);
	}
	
	private void initSortSelector() {
		// Built only once. It is hidden unless the search is online and offline city coordinate
		// data is present; if either is missing it is hidden.
		if(sortSelector == null) {
			sortSelectorView = findViewById(R.id.sort_selector);
			List<Integer> sortOptions = buildSortOptions();
			sortSelector = new TransferSortSelector(sortSelectorView, sortOptions, this, sortListener);
			if (!isOnline() || !hasOfflineData()) {
				sortSelector.setVisibility(View.GONE);
			}
		}
	}
	
	protected void logDebug5(String mes) {
		Log.d(TAG, mes);
	}
	
	private List<Integer> buildSortOptions() {
		// Order is composite, time, then only-bus when the current city is in SubwayCityStore,
		// then transfer and foot. A subway city gets five options, any other city four.
		List<Integer> sortOptions = new ArrayList<Integer>();
		sortOptions.add(R.string.transfer_sort_composite);
		sortOptions.add(R.string.transfer_sort_time);
		
		SubwayCityStore citys = new SubwayCityStore();
		String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
		if(citys.containsCity(city)){
			sortOptions.add(R.string.transfer_sort_onlybus);
		}
		
		sortOptions.add(R.string.transfer_sort_transfer);
		sortOptions.add(R.string.transfer_sort_foot);
		
		return sortOptions;
	}
	
	final void scrollToTop(){
		infoScrollView.scrollTo(0, 0);
	}
	
	private void initTitleBar() {
		// Built only once. It shares stateHolder with this activity, so time changes it makes are
		// seen here.
		if(titleBar == null) {
			titleBar = new TransferTimeSelector(this, findViewById(R.id.title_continer), stateHolder);
			titleBar.addListener(titleListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate. Only tasks added to runningTasks, as
		// loadRealTimeForAll does, are cancelled here; tasks queued on taskExecutor are not.
		offlineManager.unregisterReceivers();
		unregisterReceiver(homeReceiver);
		for (RealTimeDataTask task : runningTasks) {
			if (task != null) {
				task.cancel(true);
			}
		}

		super.onDestroy();
	}


	private void initViews() {
		initTimeSelect();

		panelQueryFromNet = findViewById(R.id.panel_query_data_from_net);
		panelQueryFromNet.setOnClickListener(this);
		
		noResultView = findViewById(R.id.transfer_no_result);
		
		// 线下查找换乘结果时搜索无结果时，提示用户是否尝试线上
		tryOnlineTv = (TextView) findViewById(R.id.tv_transfer_no_result_try_online);
		
		successLayout = (LinearLayout) findViewById(R.id.requestSuccessView);
		failLayout = (RelativeLayout) findViewById(R.id.requestFailView);
		
		infoScrollView = (ForbiddenScrollView) findViewById(R.id.sv_transfer_info);
		infoScrollView.setOnScrollHListener(new ForbiddenScrollListener(this));
		
		emptySchemeOfflineIv = (ImageView) findViewById(R.id.iv_empty_scheme_offline);
		emptySchemeOnlineTv = (TextView) findViewById(R.id.tv_empty_scheme_online);
		
		findViewById(R.id.gotoCorrect).setOnClickListener(new TransferListDialogClickListener(this));
		
		// The first search in onCreate reads the time sampled here, so initViews must run before
		// it.
		updateCurrentTime();
		searchNow = true;
		timeRefreshable = true;
	}
	protected  void updateTimePrompt() {
		// The prompt shows only when the favourite-manager flag is set and the search is online.
		boolean isShow = false;
		if((AbbusApplication.getInstance().getFavoriteManager().isTransferListPromptTimeSelector() &&isOnline())) {
			isShow =true;
		}else {
			isShow = false;
		}
		
		if (isShow) {
			setTimePromptVisibility(View.VISIBLE);
		}else {
			setTimePromptVisibility(View.GONE);
		}
	}

	void setTimePromptVisibility(int visibility) {
		View promptView = findViewById(R.id.time_select_prompt);
		promptView.setVisibility(visibility);
	}

	private void initTimeSelect() {
		View timeSelectPrompt = findViewById(R.id.time_select_prompt);
		
		boolean isShow = false;
		// Same condition as updateTimePrompt. The click listener and the switch listener are
		// attached only when it holds at this point. The switch listener is created lazily and
		// reused.
		if((AbbusApplication.getInstance().getFavoriteManager().isTransferListPromptTimeSelector() &&isOnline())) {
			isShow =true;
		}else {
			isShow = false;
		}
		
		if (isShow) {
			timeSelectPrompt.setOnClickListener(new TransferListTimeClickListener(this));
			if(timeSelectListener == null) {
				timeSelectListener = new TransferListSwitchListener(this);
			}
			
			titleBar.addListener(timeSelectListener);
		}
	}
	
	public boolean isInBeijing() {
		// Plain substring test on the stored city name; the row subtitle uses the result.
		String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
		
		return city.contains("北京");
	}
	
	private void updateCurrentTime() {
		// Takes the local hour and minute of the current time. Seconds are dropped.
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		hour = d.getHours();
		minute = d.getMinutes();
	}

	protected void setEmptyVisibility(int visibility) {
		// The correction entry is made visible only when online; this method never hides it.
		emptySchemeOnlineTv.setVisibility(visibility);
		
		if(isOnline()){
			findViewById(R.id.gotoCorrect).setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Registered in onCreate for the home action and unregistered in onDestroy.
	 */
	private BroadcastReceiver homeReceiver = new TransferListFinishReceiver(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The checks below are not exclusive. Code 3 opens a detail screen for the returned index.
		// Code 2 finishes on cancel and searches again on success further down. Code 1024 saves
		// the home location.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				int index = data.getIntExtra("index", 0);
				openTransferDetail(index);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
		
		if (requestCode == 1024 && resultCode == RESULT_OK) {
    		// The picked POI is applied to a favourite named 家 with type 3, then saved under that
    		// name.
    		String cityName = AbbusApplication.getInstance().getFavoriteManager().getCity();
    		
    		POI poi = (POI) data.getParcelableExtra("reback_string");
			
    		FavoriteItem item = new FavoriteItem();
    		item.setName("家");
    		item.setType(3);

    		boolean result = FavoriteActivity.applyPoiToFavorite(cityName, poi, item);
    		
    		// If the POI cannot be applied, the method returns without saving, finishing or
    		// showing a toast.
    		if(!result) {
    			return;
    		}
   
    		item.updateItem(item.getName());
    		
			// The toast uses the application context, so it does not depend on this activity,
			// which is already finishing.
			finish();
    		UiHelper.showLongToast(AbbusApplication.getInstance(), "家的位置修改成功");
    	}
		
		// Both the platform OK code and SR_RESULT_OK are accepted. The picked stations become the
		// new endpoints, searched with the "select" tag and the stored sort.
		if ((resultCode == RESULT_OK || resultCode == QianyuUICommon.SR_RESULT_OK) && requestCode == 2) {
			BusstatData startData = (BusstatData) data.getParcelableExtra("start");
			BusstatData endData = (BusstatData) data.getParcelableExtra("end");

			POI start = startData.toPoi();
			POI end = endData.toPoi();
			
			int sortOrder = AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort();
			searchTransfer(start, end, "select", currentTimeString(), sortOrder);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back by restoreState under the same key when the activity is rebuilt from a bundle.
		outState.putParcelable("state_holder", stateHolder);
	}
	
	private boolean restoreState(Bundle savedInstanceState) {
		// The launching intent still holds the search parameters after a recreation.
		searchParams = getIntent().getParcelableExtra("transferSearchParams");
		// Priority order: the retained object from a configuration change, which is reused without
		// parcelling, then the saved bundle, then a fresh holder built from the launch intent.
		Object nonConfiInstance = getLastNonConfigurationInstance();
		if (nonConfiInstance != null && (nonConfiInstance instanceof StateHolder)) {
			stateHolder = (StateHolder) nonConfiInstance;
		} else {
			if (savedInstanceState != null && savedInstanceState.containsKey("state_holder")) {
				stateHolder = savedInstanceState.getParcelable("state_holder");
			} else {
				Intent intent = getIntent();
				DebugLogger.logValue(searchParams, "搜索参数为空，禁止程序运行");

				stateHolder = new StateHolder();
				stateHolder.startPoi = searchParams.startPoi;
				stateHolder.endPoi = searchParams.endPoi;
				// forceOnline is taken from startLocated and routeRequested from endLocated, as
				// the code assigns them.
				stateHolder.forceOnline = searchParams.startLocated;
				stateHolder.routeRequested = searchParams.endLocated;
			}
		}
		// Returns true on every path shown here.
		return true;
	}
	
	
	final void refresh() {
		// Nothing to draw until a result exists.
		if (stateHolder == null || stateHolder.result == null) {
			return;
		}
		
		applyTitleStyle();

		// The success layout replaces the fail layout every time a result is shown.
		failLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		
		RelativeLayout taxiCostRl = (RelativeLayout) findViewById(R.id.taxiCostRl);
		TextView taxiCostTv = (TextView) findViewById(R.id.taxiCostTv);
		
		if(isOnline()){
			showOnlinePanel(taxiCostRl);
		}else{
			showOfflinePanel(taxiCostRl);
		}
		// Rows are filled before the delayed scroll is scheduled, so the scroll task runs after
		// they exist.
		updateTransferList();
		
		scheduleDelayedScroll();
		
		// Runs last because it may override the taxi cost visibility set above.
		updateWarmPrompt(taxiCostTv);
	}
	
	private void updateTaxiCost(TextView taxiCostTv) {
		// Hidden first, so any result that fails a check leaves the line hidden.
		taxiCostTv.setVisibility(View.GONE);
		
		// Needs online mode, city data, and remark and extra that are both non-empty and neither
		// "0" nor "-1".
		if(isOnline() && hasOfflineData()
				&& !TextUtils.isEmpty(stateHolder.result.remark)
				&& !"0".equals(stateHolder.result.remark)
				&& !"-1".equals(stateHolder.result.remark)
				&& !TextUtils.isEmpty(stateHolder.result.extra)
				&& !"0".equals(stateHolder.result.extra)
				&& !"-1".equals(stateHolder.result.extra)){
			// extra is shown as the distance and remark as the fare. For example, extra "5.2" and
			// remark "18" give "打车：约5.2公里  18元".
			taxiCost = "打车：约" + stateHolder.result.extra + "公里  " + stateHolder.result.remark
					+ "元";
			taxiCostTv.setText(taxiCost);
			taxiCostTv.setVisibility(View.VISIBLE);
		}
	}

	private void showOfflinePanel(RelativeLayout taxiCostRl) {
		// Offline results offer a retry-online panel and hide the taxi row. showOnlinePanel does
		// the reverse.
		panelQueryFromNet.setVisibility(View.VISIBLE);
		taxiCostRl.setVisibility(View.GONE);
	}

	private void showOnlinePanel(RelativeLayout taxiCostRl) {
		panelQueryFromNet.setVisibility(View.GONE);
		taxiCostRl.setVisibility(View.VISIBLE);
	}

	private void updateWarmPrompt(TextView taxiCostTv) {
		// hasCoordinates is the same check that hasOfflineData uses.
		boolean hasCityData = AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
		
		warmPromptView = findViewById(R.id.warm_prompt);

		// distanceBetween returns -1 when either coordinate string is empty, so the >= 0 test
		// excludes missing coordinates. The prompt needs a distance below 1000 and city data.
		if(distanceBetween(stateHolder.getStartCity(),stateHolder.getEndCity()) < 1000f
				&& distanceBetween(stateHolder.getStartCity(),stateHolder.getEndCity()) >= 0f
				&& hasCityData){
			warmPromptView.setVisibility(View.VISIBLE);
			
			taxiCostTv.setVisibility(View.GONE);
			warmPromptView.setOnClickListener(TransferListActivity.this);
			
			// With no schemes at all, the prompt text says the two places are close enough to
			// walk. Empty names fall back to 起点/终点, and the time bar is hidden.
			if(stateHolder.result.clusters.size() <= 0) {
				StringBuffer txt = new StringBuffer();
				
				txt.append(TextUtils.isEmpty(stateHolder.getStartName()) ? "起点" : stateHolder.getStartName())
				.append("和")
				.append(TextUtils.isEmpty(stateHolder.getEndName()) ? "终点" : stateHolder.getEndName())
				.append("距离较近，可步行前往。");
				
				((TextView)warmPromptView.findViewById(R.id.warm_text)).setText(txt.toString());
				
				titleBar.hide();
			}
			
		}else{
			
			warmPromptView.setVisibility(View.GONE);
			// Made visible first, but updateTaxiCost hides it again before its own checks.
			taxiCostTv.setVisibility(View.VISIBLE);
			
			updateTaxiCost(taxiCostTv);
		}
	}

	/**
	 * 更新换乘列表，最多显示10条
	 */
	private void updateTransferList() {
		// Looked up once and kept; row views are then reused between calls.
		if (listContainer == null) {
			listContainer = (LinearLayout) findViewById(R.id.listview);
		}
		
		shadeShown = isShadeShown();
		shadeDisplayed = false;
		
		// Example: with 3 clusters, rows 0 to 2 are refreshed and shown and rows 3 to 9 are
		// hidden. Clusters past the tenth are never shown.
		int realCount = stateHolder.result.clusters.size();
		
		for (int i = 0; i < 10; i++) {
			// On the first call the list grows from 0 to 10 inside this loop, so every index takes
			// the create branch. Later calls reuse holder i with child i.
			if (itemHolders.size() >= 10) {
				if (i < realCount) {
					itemHolders.get(i).refresh(listContainer.getChildAt(i));
					listContainer.getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					listContainer.getChildAt(i).setVisibility(View.GONE);
				}
			} else {
				TransferItemHolder itemHolder = new TransferItemHolder(i); 
				View itemView = itemHolder.createView();
				itemView.setVisibility(View.GONE);
				if (i < realCount) {
					itemHolder.refresh(itemView);
					itemView.setVisibility(View.VISIBLE);
				}
				// Holder and view are added together, which keeps itemHolders index i matched to
				// listContainer child i.
				listContainer.addView(itemView);
				itemHolders.add(itemHolder);
			}
		}
	}

	private void openTransferDetail(int index) {

		Intent intent = new Intent(TransferListActivity.this, TransferDetailActivity.class);
		intent.putExtra("com.draronia.abbusV2.TRANSFER_INDEX", index);
		// Empty names are replaced by 起点/终点 for the detail screen.
		intent.putExtra("com.draronia.abbusV2.TRANSFER_START", nameOrDefault(stateHolder.getStartName(), true));
		intent.putExtra("com.draronia.abbusV2.TRANSFER_END", nameOrDefault(stateHolder.getEndName(), false));
		intent.putExtra("com.draronia.abbusV2.TRANSFER_LIST", stateHolder.result);
		intent.putExtra("TRASFER_FORCE_ONLINE", stateHolder.forceOnline);
		
		
		// The shared searchParams is changed in place: endCoords receives the seconds-of-day time
		// string and isDirect receives searchNow before the whole object is passed on.
		searchParams.endCoords = currentTimeString();
		searchParams.isDirect = searchNow;
		
		intent.putExtra("transferSearchParams", searchParams);
		
		
		startActivity(intent);
		
	}
	
	
	private void scheduleDelayedScroll() {
		// The redraw task runs about 100 ms later on the main thread, after this refresh pass has
		// returned.
		handler.postDelayed(new TransferListRedrawTask(this), 100);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		
		// restoreState checks this same object first after a configuration change, so the result
		// survives without parcelling.
		return stateHolder;
	}
	

	private void initCancelListener() {
		cancelListener = new TransferListCancelListener(this);
	}
	
	private boolean shouldSearchOffline() {
		boolean shouldSearchOffline = false;
		
		boolean isSpecialStart = searchParams.startPoi.isSpecialLocation();
		boolean isSpecialEnd = searchParams.endPoi.isSpecialLocation();
		
		// Offline-style saving applies only when neither endpoint is a special location.
		shouldSearchOffline = !isSpecialStart && !isSpecialEnd;
		
		// Example: with global offline mode and forceOnline true, this returns false. With global
		// online mode it returns the endpoint check.
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() || !stateHolder.forceOnline ? shouldSearchOffline : false;
	}
	
	private String poiName(POI poi) {
		String name = "";
        // A flagged POI uses its display name. A special location without a name gives an empty
        // string. Any other POI uses its plain name.
        if (poi.isFlagged()){
			name = poi.getDisplayName();
        }else if(poi.isSpecialLocation() && TextUtils.isEmpty(poi.getName())) {
        	name = "";
        }else{
			name = poi.getName();
        }
        
        return name;
	}
	
	private boolean isOfflineSearchable(POI startPoi, POI endPoi) {
		boolean rs = false;
		
		// True when there is no city coordinate data, or when both endpoints pass hasValidCity.
		// searchTransfer then loads the scheme list; otherwise it loads stations.
		boolean noCityData = !AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
		boolean hasShortInfusionPoint = hasValidCity(startPoi)
									 && hasValidCity(endPoi);
		rs = noCityData || hasShortInfusionPoint;
		
		return rs;
	}
	
	private boolean hasValidCity(POI poi) {
		boolean rs = false;
		
		// The expression below reduces to: valid unless the map xy counts as short in
		// UiHelper.isShortName and the POI is not of the other type.
		boolean isShortPoint = UiHelper.isShortName(poi.getMapXy());
		boolean isLongPoint = isShortPoint && poi.isOtherType();
		
		rs = !isShortPoint || (isShortPoint && isLongPoint);
		
		return rs;
	}
	
	final void searchTransfer(POI startPoi, POI endPoi, String network, String time, int sort) {
		
		// network is null for the first search and for refresh, "select" after a station pick, and
		// "off2on" for the retry-online panel. time is seconds since midnight as a string.
		TransferLoader transferLoader = new TransferLoader(poiName(startPoi), poiName(endPoi), startPoi.getMapXy(), endPoi.getMapXy(), network, time, sort);
		
		// Online goes to the scheme list or the station route callback depending on
		// isOfflineSearchable. Offline always uses the offline loader.
		if(isOnline()) {
			if(isOfflineSearchable(startPoi, endPoi)){
				transferLoader.loadTransferList(onlineCallback);
			}else{
				transferLoader.loadStations(routeCallback);
			}
		}else{
			transferLoader.loadOfflineTransfers(offlineCallback);
		}
	}
	
	final void clearStartEnd(){
		// Only online. For each endpoint that has a name, the cache entry is marked as having a
		// station and its station and name are cleared.
		if (isOnline()) {
			CacheManager cacheManager = AbbusApplication.getInstance().getCacheManager();
			
			if (!TextUtils.isEmpty(stateHolder.getStartName())) {
				cacheManager.setHasStartStation(true);
				cacheManager.setStartStation((Station) null);
				cacheManager.setStartName("");
			}
			
			if (!TextUtils.isEmpty(stateHolder.getEndName())) {
				cacheManager.setHasEndStation(true);
				cacheManager.setEndStation((Station) null);
				cacheManager.setEndName("");
			}
		}
	}
	
	final boolean isOnline(){
		// forceOnline is stored in stateHolder, so a retry-online switch lasts across recreation
		// even when the global mode is offline.
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() || stateHolder.forceOnline;
	}
	
	final boolean hasOfflineData(){
		return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
	}
	
	private String nameOrDefault(String name, boolean start) {
		String result = name;
		if (TextUtils.isEmpty(name)) {
			result = start ? "起点" : "终点";
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.warm_prompt){
			// The walking map opens only with a network connection and when neither endpoint's map
			// xy counts as short. Otherwise the click does nothing.
			if (DeviceUtil.isNetworkAvailable()) {
				Analytics.logEvent(TransferListActivity.this, "EVENT_ID_TRANSFER_FOOT_MAP");
				
				Intent intent = new Intent(TransferListActivity.this,
						TransferStartEndMapActivity.class);
				if(!UiHelper.isShortName(stateHolder.getStartCity())&& !UiHelper.isShortName(stateHolder.getEndCity())){
					intent.putExtra("com.draronia.abbusV2.TRANSFER_STARTXY", stateHolder.getStartCity());
					intent.putExtra("com.draronia.abbusV2.TRANSFER_ENDXY", stateHolder.getEndCity());
					startActivity(intent);
				}
			}else{
				UiHelper.showToastById(this, R.string.check_net_work);
			}
		}else if(v.getId() == R.id.panel_query_data_from_net){
			Analytics.logEvent(TransferListActivity.this, "EVENT_ID_TRANSFER_OFFLINE_TRY_ONLINE");
			
			// Switches this search to online, samples the time again and searches with the
			// "off2on" tag and the stored sort. The result area is shown and the offline empty
			// image hidden.
			stateHolder.forceOnline = true;
			updateCurrentTime();
			int sortOrder = AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort();
			//更改搜索方式时
			searchTransfer(stateHolder.startPoi, stateHolder.endPoi, "off2on", currentTimeString(), sortOrder);
			infoScrollView.setVisibility(View.VISIBLE);
			emptySchemeOfflineIv.setVisibility(View.GONE);
		}
	}

	void applyResult(TransferListResult result) {
		// Checks run before stateHolder is overwritten. The saved POIs combine the result's
		// addresses and coordinates with the current POIs' types and line details.
		if (shouldSearchOffline()) {
			POI startPoi = new POI(result.transferList.startAddr, result.transferList.startXy, stateHolder.startPoi.getType(), stateHolder.startPoi.getLineDetail(), 0);
			POI endPoi = new POI(result.transferList.endAddr, result.transferList.endXy, stateHolder.endPoi.getType(), stateHolder.endPoi.getLineDetail(), 0);
			
			String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
			
			AbbusApplication.getInstance().getBusDataManager().saveTransfer(startPoi, endPoi, city);
		}
		
		stateHolder.result = result.transferList;
		
		if(stateHolder.result != null){
			// Each result is stamped with the city it was searched in.
			stateHolder.result.city = AbbusApplication.getInstance().getFavoriteManager().getCity();
		}
		
		// Through the StateHolder setters, startAddr becomes the start POI's name and startXy its
		// map xy; the same happens for the end.
		stateHolder.setStartCity(result.transferList.startAddr);
		stateHolder.setEndCity(result.transferList.endAddr);
		
		stateHolder.setStartName(result.transferList.startXy);
		stateHolder.setEndName(result.transferList.endXy);
	}
	
	float distanceBetween(String startPlace,
			String endPlace) {
		float distance = -1f;
		// Returns -1 when either string is empty. Callers use that to skip distance-based prompts.
		if(!TextUtils.isEmpty(startPlace)
				&& !TextUtils.isEmpty(endPlace)){

			CoordinateConverter2 startCorverter = new CoordinateConverter2();
			// Each string is split on commas and converted. Element 1 becomes the first GeoPoint
			// argument and element 0 the second, each multiplied by one million and truncated to
			// int; for example 116.4 becomes 116400000.
			double[] fromLatLon = startCorverter.convert(startPlace
					.split(","));

			CoordinateConverter2 endCorverter = new CoordinateConverter2();
			double[] endLatLon = endCorverter
					.convert(endPlace.split(","));

			GeoPoint start = new GeoPoint((int) (fromLatLon[1] * 1E6),
					(int) (fromLatLon[0] * 1E6));
			GeoPoint end = new GeoPoint((int) (endLatLon[1] * 1E6),
					(int) (endLatLon[0] * 1E6));
			
			distance = (float) AppUtils.distanceBetweenPoints(start, end);
		}
		
		return distance;
	}
	
	/**
	 * Parcelable search state. Its accessors map as the code wires them: getStartCity and
	 * getEndCity return map xy, setStartCity and setEndCity write the name, and setStartName and
	 * setEndName write map xy.
	 */
	public static class StateHolder implements Parcelable {
		public TransferList result;
		public POI startPoi;
		public POI endPoi;
		
		/** 强制线上 标志 **/
		public boolean forceOnline;
		public boolean routeRequested;

		public StateHolder() {
		}

		public static final Creator<StateHolder> CREATOR = new StateHolderCreator();

		StateHolder(Parcel in) {
			result = in.readParcelable(TransferList.class.getClassLoader());
			// Fields must be read in the order writeToParcel writes them: result, startPoi,
			// endPoi, forceOnline, routeRequested. A new field has to go into both in the same position.
			startPoi = in.readParcelable(POI.class.getClassLoader());
			endPoi = in.readParcelable(POI.class.getClassLoader());
			// Booleans are written as 1 or 0, and any nonzero int reads back as true.
			forceOnline = in.readInt() != 0;
			routeRequested = in.readInt() != 0;

		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(result, flags);
			dest.writeParcelable(startPoi, flags);
			dest.writeParcelable(endPoi, flags);
			dest.writeInt(forceOnline ? 1 : 0);
			dest.writeInt(routeRequested ? 1 : 0);
		}

		@Override
		public int describeContents() {
			return 0;
		}
		
		public String getStartName(){
			return startPoi.getName();
		}
		
		public String getEndName(){
			return endPoi.getName();
		}
		
		/**
		 * Returns the POI's map xy string, which distanceBetween and the map screen use as
		 * coordinates.
		 */
		public String getStartCity(){
			return startPoi.getMapXy();
		}
		
		public String getEndCity(){
			return endPoi.getMapXy();
		}
		
		/**
		 * Writes the POI's name.
		 */
		public void setStartCity(String city){
			startPoi.setName(city);
		}
		
		public void setEndCity(String city){
			endPoi.setName(city);
		}
		
		/**
		 * Writes the POI's map xy.
		 */
		public void setStartName(String city){
			startPoi.setMapXy(city);
		}
		
		public void setEndName(String city){
			endPoi.setMapXy(city);
		}
	}
	
	protected boolean isDefaultSort() {
		// Sort code 0 is the composite order from sortModes.
		return AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort() == 0;
	}

	/**
	 * 换乘条目点击，进入换乘详情
	 */
	class TransferItemClickListener implements View.OnClickListener {
		int position;

		public TransferItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The analytics event depends on the global online mode only, not on forceOnline.
			if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
				Analytics.logEvent(TransferListActivity.this, "EVNET_ID_TRANSFER_LIST_ITEM");
			} else {
				Analytics.logEvent(TransferListActivity.this, "EVENT_ID_TRANSFER_LIST_ITEM_OFFLINE");
			}
			// An index outside the cluster list throws, and the exception is logged and swallowed,
			// so a stale row click opens nothing.
			try {
				if (stateHolder.result.clusters.get(position) != null) {
					openTransferDetail(position);
				}
			} catch (Exception e) {
				TraceLogger.debug("换乘列表进详情出错了。" + e.getMessage());
			}
		}
	}

	/**
	 * @param position 点击条目的位置
	 */
	public void loadRealTimeData(int position, TransferList.BusClusterData data) {
		// A one-element list, so buildRequestParams reads index 0. The task goes through the
		// shared queue, unlike loadRealTimeForAll, which starts its tasks directly.
		ArrayList<TransferList.BusClusterData> datas = new ArrayList<TransferList.BusClusterData>();
		datas.add(data);
		
		RealTimeDataTask.RealTimeRequest params = buildRequestParams(datas,0);
		
		RealTimeDataTask realTimeDataTask = new RealTimeDataTask(new RealTimeSingleListener(
				position, data), params);
		taskExecutor.addTask(realTimeDataTask);
	}
	
	/**
	 * 实时数据单个点击回调
	 */
	class RealTimeSingleListener implements TaskCallback{
		private ImageView refreshIcon;
		public int index;
		public TransferList.BusClusterData cluster;
		
		public RealTimeSingleListener(int index, TransferList.BusClusterData cluster){
			this.index = index;
			this.cluster = cluster;
		}

		@Override
		public void onTaskStart(TaskCallback caller) {
			// Finds the row's refresh icon by the tag bindRefreshButton set and spins it until the
			// task completes.
			refreshIcon = (ImageView)listContainer.findViewWithTag("viewtag_index"+index);
			if(refreshIcon != null){
				AnimationHelper.rotateCounterClockwise(refreshIcon);
			}
		}

		@Override
		public void onTaskComplete(TaskCallback arg0, Object arg1, Exception arg2) {
			onRealTimeLoaded((TaskCallback<RealTimeData>)arg0, (RealTimeData)arg1, arg2);
			
		}
		
		public void onRealTimeLoaded(TaskCallback<RealTimeData> caller, RealTimeData realTimeData,
				Exception exception) {

			if (refreshIcon != null) {
				refreshIcon.clearAnimation();
			}

			// The spin stops even on failure. An error or an empty result leaves the cluster's
			// data unchanged.
			if (exception != null || realTimeData == null) {
				return;
			}
			
			attachRealTimeData(index,realTimeData);
			updateTransferList();
		}
		
		private void attachRealTimeData(int position, RealTimeData realTimeData) {
			// Only the first segment's buses are matched against the first returned line's state.
			// Each mismatch stores an empty RealTimeData and a match stores the result and stops.
			// Example: buses [A, B] with state B store an empty object, then the result. With no
			// buses nothing changes.
			if(stateHolder.result.clusters.size() > position){
				TransferList.BusClusterData cluster = stateHolder.result.clusters.get(position);

				TransferList.BusSegmentData segment = cluster.segments.get(0);
				
				for (int i = 0; i < segment.buses.size(); i++) {
					if(realTimeData.lines.size()>0 && segment.buses.get(i).busName.equals(realTimeData.lines.get(0).getState())){
						cluster.realTimeData = realTimeData;
						break;
					}else{
						cluster.realTimeData = new RealTimeData();
					}
				}
			}
			
			
		}
	}
	
	/**
	 * 一次加载所有换乘的实时数据
	 */
	final void loadRealTimeForAll() {
		// Only in global online mode. One task per cluster, each sharing a new listener, is
		// tracked in runningTasks so onDestroy can cancel it. routeTask keeps only the last one.
		if(!AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()){
			return;
		}
		for (int i = 0; i < stateHolder.result.clusters.size(); i++) {
			RealTimeDataTask.RealTimeRequest params = buildRequestParams(stateHolder.result.clusters,i);
			routeTask = new RealTimeDataTask(new RealTimeAllListener(), params);
			runningTasks.add(routeTask);
			routeTask.execute();
		}
	}
	
	/**
	 * 实时数据多个任务回调
	 */
	class RealTimeAllListener implements TaskCallback{

		@Override
		public void onTaskStart(TaskCallback caller) {
		}

		@Override
		public void onTaskComplete(TaskCallback task, Object result, Exception e) {
			onRealTimeLoaded((TaskCallback<RealTimeData>)task, (RealTimeData)result, e);
			
		}

		public void onRealTimeLoaded(TaskCallback<RealTimeData> caller, RealTimeData realTimeData,
				Exception exception) {

			if (exception != null || realTimeData == null) {
				return;
			}
			
			attachRealTimeData(realTimeData);
			updateTransferList();
		}

		private void attachRealTimeData(RealTimeData realTimeData) {
			// Each returned line whose state equals a bus name in a cluster's first segment is
			// appended to that cluster's existing real-time lines. cluster.realTimeData must
			// already be non-null.
			for (int i = 0; i < stateHolder.result.clusters.size(); i++) {
				TransferList.BusClusterData cluster = stateHolder.result.clusters.get(i);

				TransferList.BusSegmentData segment = cluster.segments.get(0);
				
				for (int j = 0; j < realTimeData.lines.size(); j++) {
					BusOnLine busOnLine = realTimeData.lines.get(j);
					
					for (int k = 0; k < segment.buses.size(); k++) {
						if(segment.buses.get(k).busName.equals(busOnLine.getState())){
							cluster.realTimeData.lines.add(busOnLine);
						}
					}	
				}
			}
		}
	}
	
	/**
	 * 发送立即刷新消息
	 */
	final void sendRefreshMessage() {
		// TransferListHandler receives MESSAAGE_ONRFRESH after 200 ms.
		Message modeMsg = new Message();
		modeMsg.what = MESSAAGE_ONRFRESH;
		handler.sendMessageDelayed(modeMsg, 200);
	}
	
	/**
	 * 点击刷新数据
	 * 
	 * @param view
	 */
	public void onRfresh(View view) {
		if (timeRefreshable) {
			updateCurrentTime();
		}

		int sortOrder = AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort();
		// 更改搜索方式时
		if (isOnline()) {
			sortSelectorView.setVisibility(View.VISIBLE);
		}
		searchTransfer(stateHolder.startPoi, stateHolder.endPoi, null, currentTimeString(), sortOrder);
	}
	
	private RealTimeDataTask.RealTimeRequest buildRequestParams(ArrayList<TransferList.BusClusterData> datas,int index) {
		RealTimeDataTask.RealTimeRequest request = new RealTimeDataTask.RealTimeRequest();
		
		request.city = AbbusApplication.getInstance().getFavoriteManager().getCity();
		// The request names the first segment's boarding stop and buses for the chosen cluster.
		// The other fields are fixed.
		request.stationName = buildBusLine(datas, index);
		request.lineType = 1;
		request.intervalLevel = 0;
		request.needUserInfo = 0;
		request.totalLimit = 1;

		return request;
	}

	private String buildBusLine(ArrayList<TransferList.BusClusterData> datas,int index) {
		StringBuilder stationBuilder = new StringBuilder();
		
		// Example: start stop X with buses 1 and 2 gives "X@1;X@2". There is no separator after
		// the last bus.
		TransferList.BusClusterData cluster = datas.get(index);
		TransferList.BusSegmentData segment = cluster.segments.get(0);
		
		int len = segment.buses.size();
		for (int j = 0; j < len; j++) {
			TransferList.Bus bus = segment.buses.get(j);
			stationBuilder.append(segment.startName).append("@")
					.append(bus.busName);
			if (j < len - 1) {
				stationBuilder.append(";");
			}
		}
		return stationBuilder.toString();
	}

    final String currentTimeString() {
    	// Seconds since midnight; for example, 8:30 gives 30600.
    	return String.valueOf(hour * 3600 + minute * 60);
    }
    
    void saveShadeShown(boolean shown) {
    	SharedPreferences s = AbbusApplication.getInstance().getPreferences();
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean("IS_SHOW_SHADE", shown);
		// commit writes synchronously, so isShadeShown sees the new value on the next list update.
		editor.commit();
    }
    private boolean isShadeShown() {
    	SharedPreferences s = AbbusApplication.getInstance().getPreferences();
    	// Defaults to true, so the shade can appear until a user turns it off.
    	return s.getBoolean("IS_SHOW_SHADE", true);
    }
    
    final static int MESSAAGE_ONRFRESH = 100;
    
    Handler handler = new TransferListHandler(this);
    
    /**
     * Read from the launch intent in restoreState and changed in place by openTransferDetail.
     */
    private TransferSearchParams searchParams;

	DialogInterface.OnCancelListener cancelListener;

	TransferTimeSelector.TimeChangeListener timeSelectListener = null;
    
	/**
	 * Used when isOfflineSearchable fails. offlineCallback serves offline searches and
	 * onlineCallback the online scheme list.
	 */
	private TaskCallback2<BusstatResult> routeCallback = new TransferListDataCallback(this);
	
	OfflineDataReceiverRegistry offlineManager = new OfflineDataReceiverRegistry(this);
    
    List<RealTimeDataTask> runningTasks = new ArrayList<RealTimeDataTask>();
    private RealTimeDataTask routeTask;

    private JourneyReportTaskQueue taskExecutor;

	TaskCallback2<TransferListResult> offlineCallback = new TransferListResultCallback(this);
	private TransferTimeSelector.TimeChangeListener titleListener = new TransferListLocationListener(this);
	private TransferSortSelector.SelectionListener sortListener = new TransferListMessageListener(this);
	/**
	 * Index i matches child i of listContainer; updateTransferList keeps the two aligned.
	 */
	private List<TransferItemHolder> itemHolders = new ArrayList<TransferItemHolder>();
	private String taxiCost;

	TaskCallback2<TransferListResult> onlineCallback = new TransferListRefreshCallback(this);
	
	/**
	 * One per row position. It binds the row's child views once in createView and refills them
	 * from the cluster at its position on each refresh.
	 */
	class TransferItemHolder {
		int position;
		TextView orderImage;
		TextView titleView;
		private TextView detailView;
		TextView subTitleView;
		LinearLayout markLayout;
		Button hideShadeButton;
		View shadeView;
		LinearLayout.LayoutParams itemLayoutParams;
		
		final TransferListActivity activity = TransferListActivity.this;

		public TransferItemHolder(int position) {
			super();
			this.position = position;
		}

		public View createView() {
			// Inflated without a parent. The margins built here are applied at the end of refresh,
			// not when the view is added.
			View view = getLayoutInflater().inflate(R.layout.list_item_transfer, null);
			
			view.setOnClickListener(new TransferItemClickListener(position));
			
			itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			itemLayoutParams.leftMargin = 0;
			itemLayoutParams.rightMargin = 0;
			itemLayoutParams.topMargin = UiHelper.dpToPx(getApplicationContext(), 5);
			itemLayoutParams.bottomMargin = UiHelper.dpToPx(getApplicationContext(), 5);
			
			bindViews(view);
			
			return view;
		}
		
		public void refresh(View view) {
			// The position must be below the cluster count; updateTransferList calls this only for
			// such rows.
			TransferList.BusClusterData cluster = stateHolder.result.clusters.get(position);
			
			UiHelper.setClusterText(TransferListActivity.this, titleView, cluster);
			UiHelper.setClusterDetailText(TransferListActivity.this, subTitleView, cluster, isOnline(), hasOfflineData(), isInBeijing());
			
			orderImage.setText(String.valueOf(position + 1));
			
			// updateState must run before updateRealData, which hides the state panel when it
			// shows real-time data.
			updateState(view, cluster);
			
			updateRealData(position, view, cluster);
			
			updateDetail(view, cluster);
			
			boolean isDefaultSort = AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort() == 0;
			
			// Mark views are shown only with offline city data and the composite sort.
			if (hasOfflineData() && isDefaultSort) {
				UiHelper.addMarkViews(TransferListActivity.this, markLayout, view, cluster);
				markLayout.setVisibility(View.VISIBLE);
			} else {
				markLayout.setVisibility(View.GONE);
			}

			updateShade(cluster);

			view.setLayoutParams(itemLayoutParams);
		}

		private void bindViews(View view) {
			titleView = (TextView) view.findViewById(R.id.transfer_title);
			orderImage = (TextView) view.findViewById(R.id.nav_icon);
			markLayout = (LinearLayout) view.findViewById(R.id.transfer_mark);
			shadeView = view.findViewById(R.id.v_shade);
			hideShadeButton = (Button) view.findViewById(R.id.btn_not_show_shade);
			hideShadeButton.setOnClickListener(new HideShadeClickListener(this));
			detailView = (TextView) view.findViewById(R.id.detailView);
			subTitleView = (TextView) view.findViewById(R.id.sub_title);
		}
		
		private void updateShade(TransferList.BusClusterData cluster) {
			// Shown only when online, outside service hours at the search time, the cluster lacks
			// real-time data, not all buses are normal, the preference allows it, and no earlier
			// row in this pass has shown it.
			if (isOnline()
					&& DateUtil.isOutsideServiceHours(currentTimeString())) {
				if(!cluster.hasRealTime() && !cluster.allBusesNormal()
						&& !shadeDisplayed && shadeShown) {
					shadeView.setVisibility(View.VISIBLE);
					
					shadeDisplayed = true;
				}else{
					shadeView.setVisibility(View.GONE);
				}
			} else {
				shadeView.setVisibility(View.GONE);
			}
		}
		
		private void updateRealData(int position, View view, TransferList.BusClusterData cluster) {
			LinearLayout realDataPanel = (LinearLayout) view.findViewById(R.id.realDataPanel);
			boolean visible = AbbusApplication.getInstance().getRealtimeBusManager().isRealTimeAvailable(cluster);
			// Types 4 and 5 are the states updateState labels as having no bus, so real-time data
			// is never shown for them.
			boolean isException = cluster.clusterType == 4 || cluster.clusterType == 5;
			
			if(visible && !isException){
				view.findViewById(R.id.transferStatePanel).setVisibility(View.GONE);
				realDataPanel.setVisibility(View.VISIBLE);
				bindRealData(view, cluster);
				bindRefreshButton(position, view, cluster);
			}else{
				realDataPanel.setVisibility(View.GONE);
			}

		}
		
		private void updateState(View view, TransferList.BusClusterData cluster) {
			LinearLayout transferStatePanel = (LinearLayout) view.findViewById(R.id.transferStatePanel);
			if (isOnline()) {
				TextView transferStateStv = (TextView) view.findViewById(R.id.transferStateTv);
				// 无不正常，隐藏
				if (cluster.clusterType == 1) {
					transferStatePanel.setVisibility(View.GONE);
				} else {
					transferStatePanel.setVisibility(View.VISIBLE);

					if (cluster.clusterType == 2) {
						transferStateStv.setText("需要等待首班车   " + cluster.getStartHint());
					} else if (cluster.clusterType == 3) {
						transferStateStv.setText("可能错过末班车   " + cluster.getEndHint());
					} else if (cluster.clusterType == 4) {
						transferStateStv.setText("没车了");
					} else if (cluster.clusterType == 5) {
						transferStateStv.setText("没车了");
					}
				}
				transferStateStv.setOnClickListener(new BusStateClickListener(this));
			} else {
				transferStatePanel.setVisibility(View.GONE);
			}
		}

		private void updateDetail(View view, TransferList.BusClusterData cluster) {
			detailView.setText(toSpanned(buildDetailHtml(cluster)));
		}

		private String buildDetailHtml(TransferList.BusClusterData cluster) {
			StringBuilder builder = new StringBuilder();
			
			// A leading walk icon appears only when the first segment starts with walking. The
			// trailing walk and "终点" appear only when footEndLength is positive. The src values are
			// drawable ids, which DrawableImageGetter reads back.
			if(cluster.segments.get(0).footLength > 0) {
				builder.append("<img src='" + R.drawable.icon_seg_foot_no_background + "'/> \u00b7\u00b7\u00b7\u00b7\u00b7 ");
			}
			// Example: first segment with footLength > 0, two segments and footEndLength 0 give
			// walk, board/alight for segment one, walk, then board/alight for segment two.
			for (int i = 0; i < cluster.segments.size(); i++) {
				TransferList.BusSegmentData segment = cluster.segments.get(i);
				
				builder.append(String.format("<img src='%d'/>%s<font color=#007aff> \u2500\u2500\u2500 </font><img src='%d'/>%s",
						R.drawable.icon_seg_up, segment.startName, R.drawable.icon_seg_down, segment.endName));
				
				if (i != cluster.segments.size() - 1) {
					builder.append(" \u00b7\u00b7\u00b7\u00b7\u00b7 <img src='" + R.drawable.icon_seg_foot_no_background + "'/> \u00b7\u00b7\u00b7\u00b7\u00b7 ");
				}
			}
			if(cluster.footEndLength > 0) {
				builder.append(String.format(" \u00b7\u00b7\u00b7\u00b7\u00b7 <img src='%d'/> \u00b7\u00b7\u00b7\u00b7\u00b7 %s", R.drawable.icon_seg_foot_no_background, "终点"));
			}
			
			return builder.toString();
		}
		
		public Html.ImageGetter getImageGetter() {
			return new DrawableImageGetter(this);
		}

		private Spanned toSpanned(String string) {
			Html.ImageGetter imageGetter = getImageGetter();
			Spanned rs = Html.fromHtml(string, imageGetter, null);
			// Each ImageSpan from the HTML is replaced over the same range by a CenteredImageSpan
			// with the same drawable. Any other Spanned is returned without this swap.
			if (rs instanceof SpannableStringBuilder) {
				SpannableStringBuilder text = (SpannableStringBuilder) rs;
				ImageSpan[] fakeSpans = text.getSpans(0, text.length(), ImageSpan.class);
				//解析图文混排
				for (ImageSpan imageSpan : fakeSpans) {
					int start = text.getSpanStart(imageSpan);
					int end = text.getSpanEnd(imageSpan);
					Drawable drawable = imageSpan.getDrawable();
					CenteredImageSpan span = new CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					text.removeSpan(imageSpan);
				}
				return text;
			}
			return rs;
		}

		private void bindRealData(View view, TransferList.BusClusterData cluster) {
			TextView realDataTv = (TextView) view.findViewById(R.id.realDataTv);
			
			CharSequence rs = null;
			// With no lines, the text view keeps whatever it showed before.
			if (cluster.realTimeData.lines.size() > 0) {
				realDataTv.setTextColor(0xFF000000);
			
				rs = buildRealDataText(cluster);

				realDataTv.setText(rs);
			}
		}

		private void bindRefreshButton(int position, View view, TransferList.BusClusterData cluster) {
			ImageView refreshIv = (ImageView) view.findViewById(R.id.refreshIv);
			refreshIv.setVisibility(View.VISIBLE);
			// This tag must match the one RealTimeSingleListener builds to find the icon.
			refreshIv.setTag("viewtag_index"+position);
			refreshIv.setOnClickListener(new RealDataClickListener(this, position, cluster));
		}
		
		private CharSequence buildRealDataText(TransferList.BusClusterData data) {
			TransferList.BusSegmentData segment = data.segments.get(0);
			
			// Uses only the first returned line. The bus defaults to the segment's first bus and
			// is replaced by the last bus whose name matches the line's state.
			BusOnLine busOnLine = data.realTimeData.lines.get(0);
			TransferList.Bus targetBus = segment.buses.get(0);
			for (int k = 0; k < segment.buses.size(); k++) {
				if(segment.buses.get(k).busName.equals(busOnLine.getState())){
					targetBus = segment.buses.get(k);
				}
			}
			
			
			String stopCt = new StringBuilder().append(busOnLine.getStopCount()).toString();
			
			StringBuilder builder = new StringBuilder();
			
			List spanList = new ArrayList();
			
			// Counts as arrived only when the stop count is 0 and the line reports arrival.
			boolean hasArrived = busOnLine.getStopCount() == 0 && busOnLine.hasArrived();
			
			builder.append(new StringBuilder().append(targetBus.busNameDigit).append("  ").toString());
			if(hasArrived){
				builder.append("刚刚到达");
			}else{
				// The ## pair marks the stop-count part, which goes to UiHelper.applySpans
				// together with one red ForegroundColorSpan. Example: "5  ##3站##后到达  A".
				builder.append(new StringBuilder().append("##").append(stopCt).append("站")
						.append("##").append("后").append("到达").toString());
				spanList.add(new ForegroundColorSpan(0xFFFF0000));
			}
			builder.append("  " + segment.startName);
			
			String text = builder.toString();
			CharSequence cs = UiHelper.applySpans(text, spanList, "##");
			
			return cs;
		}
		
		class CenteredImageSpan extends ImageSpan {

	        public CenteredImageSpan(Drawable b, int verticalAlignment) {
	            super(b, verticalAlignment);
	        }

	        @Override
	        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
	                         int top, int y, int bottom, Paint paint) {
	            Drawable b = getDrawable();
	            canvas.save();
	            int adjustPixel = UiHelper.dpToPx(getApplicationContext(), 2);
	            // Puts the drawable's bottom 2 dp above the line bottom. Example: bottom 60,
	            // drawable bottom 40 and 2 dp = 4 px give 16.
	            int transY = bottom - b.getBounds().bottom - adjustPixel;
	            if (mVerticalAlignment == ALIGN_BASELINE) {
	                boolean haveValidsubscript = false;
	                for (int i = 0, len = text.length(); i< len; ++i) {
	                    if (Character.isLetterOrDigit(text.charAt(i))) {
	                        haveValidsubscript = true;
	                        break;
	                    }
	                }
	                // With baseline alignment and a letter or digit anywhere in the text, the
	                // image is raised further by the font descent; for example, a descent of 5
	                // turns 16 into 11.
	                if (haveValidsubscript) {
	                    transY -= paint.getFontMetricsInt().descent;
	                }
	            }
	            canvas.translate(x, transY);
	            b.draw(canvas);
	            canvas.restore();
	        }
	    }
	}
	
}
