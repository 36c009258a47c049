/*
 * Shows bus stations in a swipeable pager, with real-time arrivals, transfer and map shortcuts and
 * distance reminders for the station on screen. State comes from a retained instance or from
 * intent extras. When only a single station is supplied, a search by its name fills the list
 * first. Once stationData.stations exists, setupViewPager builds the pager and button bar and
 * fires the page callback for stationIndex. Real-time data is fetched either by one task for all
 * line nodes of the current station or per node through a queue. Each result is written into that
 * station's LineListNode objects before the visible page's list adapter is refreshed.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.app.baseactivity.BaseStatoinRealTimeDataActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.TabNavigator;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.journeyreport.RealTimeDataTask;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.transfer.TransferTab;
import com.draronia.abbus.types.ReminderData;
import com.draronia.common.widget.ButtonBar;
import com.draronia.common.widget.IndicatorViewPager;
import com.draronia.common.widget.LinearAdapterView;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车站详情页面
 */
public class StationDetailActivity extends BaseStatoinRealTimeDataActivity {

	Activity activity = this;

	com.draronia.abbus.history.HistoryStore cityManager;

	Bundle stateBundle;

	/**
	 * Whole-station real-time task. loadJourneyReports cancels the previous one before starting
	 * another, so at most one result from it is pending, and onDestroy cancels the last.
	 */
	com.draronia.abbus.journeyreport.RealTimeDataTask journeyReportTask;

	/**
	 * When non-null, it receives every activity result. The base class is not called for results.
	 */
	com.draronia.common.widget.ChatLauncher activityResultListener;

	/**
	 * Queue that runs the per-node tasks from loadNodeReports. It is created in onCreate, after
	 * state has loaded.
	 */
	com.draronia.abbus.journeyreport.JourneyReportTaskQueue journeyReportLoader;

	/**
	 * Online station search task. A new search cancels the old one, so only the newest callback
	 * can build the pager.
	 */
	private StationQueryTask searchTask;

	String cityName;

	ButtonBar buttonBar;

	/**
	 * Stays null unless the map is enabled, so updateReminderButton checks it before use.
	 */
	private Button reminderButton;

	/**
	 * Assigned in setupViewPager, so hideCoinAndScore must only run after the pager has been
	 * built.
	 */
	private TextView coinAndScoreView;

	/**
	 * Filled by buildPageEnabledMap with one entry per pager position: true when that station is
	 * of primary type.
	 */
	private Map<Integer, Boolean> pageLoadedMap = new HashMap<Integer, Boolean>();

	/**
	 * Keeps every per-node task handed to the queue so that onDestroy can cancel each of them.
	 */
	private List<RealTimeDataTask> nodeReportTasks = new ArrayList<RealTimeDataTask>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_detail);

		// Nothing below may run without stationData. If there is neither retained state nor the
		// required extras, the page closes at once.
		if (!loadStateFromIntent()) {
			finish();
			return;
		}

		journeyReportLoader = new com.draronia.abbus.journeyreport.JourneyReportTaskQueue();
		AbbusApplication mApplication = AbbusApplication.getInstance();
		cityName = mApplication.getFavoriteManager().getCity();
		cityManager = mApplication.getBusDataManager();

		setupActionBar();

		// A list takes precedence over a single station. If both are null, no pager is built and
		// no search runs.
		if (stationData.stations != null) {
			setupViewPager();
		} else if (stationData.station != null) {
			setTitle(stationData.station.stationName);
			searchStation();
		}
	}

	@Override
	protected void onResume() {
		// Saved reminders are re-read each time the page returns to the foreground, so the button
		// icon and label match them.
		updateReminderButton();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancelling the search, the whole-station task and every per-node task keeps their
		// callbacks from touching the views of a destroyed page.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		if (journeyReportTask != null) {
			journeyReportTask.cancel(true);
		}
		for (RealTimeDataTask nodeTask : nodeReportTasks) {
			nodeTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityResultListener != null) {
			activityResultListener.onLoginResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// A recreated instance picks this up in loadStateFromIntent and skips both reading the
		// intent and searching again.
		return stationData;
	}

	/**
	 * Returns the single station's name when it is non-empty, otherwise the list's current station
	 * name, otherwise "". Example: a single station with an empty name plus a list yields the list
	 * entry's name.
	 */
	public String initOfflineLoader() {
		String name = "";
		if (stationData.station != null && !TextUtils.isEmpty(stationData.station.stationName)) {
			name = stationData.station.stationName;
		} else if (stationData.stations != null) {
			name = stationData.getCurrentStation().stationName;
		}
		return name;
	}

	/**
	 * Prefers the list's current station and falls back to the single station when that entry is
	 * null.
	 */
	public Station releaseOfflineLoader() {
		if (stationData.getCurrentStation() != null) {
			return stationData.getCurrentStation();
		} else {
			return stationData.station;
		}
	}

	private void searchStation() {
		// Mode 1 calls the offline engine synchronously. Any other mode starts StationQueryTask,
		// whose result reaches StationSearchCallback. Both paths reset stationIndex to 0 before
		// building the pager.
		if (1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode()) {
			OfflineEngineManager engine = AbbusApplication.getInstance().getOseInstance();
			try {
				StationSearchResult res = engine.searchStations(stationData.station.stationName, 0);
				if (res != null) {
					// An empty result shows a toast and closes the page, and a null result closes
					// it silently. A ServiceException shows no_result and closes the page.
					if (res.list.stations.size() > 0) {
						stationData.stations = res.list;
						stationData.stationIndex = 0;
						setupViewPager();
					} else {
						com.draronia.abbus.ui.UiHelper
								.showToast(
										this,
										"无查询结果！\n'离线模式'必须使用准确的站点名称进行查询。\n按位置或者或者地址查询请开启'在线模式'");
						finish();
					}
				} else {
					finish();
				}
			} catch (com.draronia.common.exception.ServiceException e) {
				e.printStackTrace();
				com.draronia.abbus.ui.UiHelper.showLongToastById(this, R.string.no_result);
				finish();
			}
		} else {
			// Cancelling the previous task first means two searches cannot both call
			// setupViewPager.
			if (searchTask != null) {
				searchTask.cancel(true);
			}

			searchTask = new StationQueryTask(new StationSearchCallback(this,
					R.string.search_station, R.string.loading), AbbusApplication
					.getInstance().getFavoriteManager().getCity(), stationData.station.stationName,
					1, 0, 0, "");

			searchTask.execute();
		}
	}

	private boolean loadStateFromIntent() {
		// A retained StationData wins over the intent.
		Object config = getLastNonConfigurationInstance();

		if (config != null && (config instanceof StationData)) {
			stationData = (StationData) config;
			return true;
		} else {
			Intent intent = getIntent();
			// Either both the index and list extras, or the single station extra, must be present.
			// The index defaults to 0, and either of stations and station may come out null.
			if ((intent.hasExtra("com.draronia.abbusV2.STATION_INDEX") && intent
					.hasExtra("com.draronia.abbusV2.STATION_LIST"))
					|| intent.hasExtra("com.draronia.abbusV2.STATION")) {
				stationData = new StationData();

				stationData.stationIndex = intent.getIntExtra(
						"com.draronia.abbusV2.STATION_INDEX", 0);
				stationData.stations = intent.getParcelableExtra("com.draronia.abbusV2.STATION_LIST");
				// With only the station extra present, stations is null. The log line then throws,
				// and the catch lets loading carry on.
				try {
					TraceLogger.debug("mStateHolder.stationlist.city = "
							+ stationData.stations.getCity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				stationData.station = intent.getParcelableExtra("com.draronia.abbusV2.STATION");

				return true;
			}
		}
		return false;
	}

	private boolean isMapEnabled() {
		// Gates the map action, the map-only reminder button and nothing else in this class.
		return AbbusApplication.getInstance().getCityDataManager()
				.hasCoordinates();
	}

	private void setupActionBar() {
		if (isMapEnabled()) {
			addActionBarButton("map", R.drawable.ic_map, R.string.map);
			setOnActionClickListener(buttonBarListener);
		}
	}

	/**
	 * Requires stationData.stations to be non-null. The adapter and listeners it attaches are
	 * fields created when the activity is constructed, so they already exist here.
	 */
	private void setupViewPager() {
		coinAndScoreView = (TextView) findViewById(R.id.addCoinAndScoreTv);
		buildPageEnabledMap();

		viewPager = (IndicatorViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(com.draronia.abbus.ui.UiHelper.dpToPx(this, 16));
		viewPager.setPageMarginDrawable(R.drawable.bg_workspace_separator);
		viewPager.setIsShowIndicator(false);

		// TouchConsumeListener receives this activity and handles the pager's touch events.
		viewPager.setOnTouchListener(new TouchConsumeListener(this));

		buttonBar = (ButtonBar) findViewById(R.id.buttonbar);
		buttonBar.addDetailedButton("collect", R.drawable.ic_split_btn_fav,
				R.string.collect, R.drawable.ic_split_btn_disfav, R.string.uncollect);
		buttonBar.addButton("sendtofriend", R.drawable.ic_split_btn_send, R.string.sendtofriend);
		buttonBar.addButton("correct", R.drawable.ic_split_btn_correct,
				R.string.correct);
		if (isMapEnabled()) {
			// Map-enabled only, because reminders need coordinates. The icon reflects saved
			// reminders, while the label stays stop_reminder until updateReminderButton runs.
			int start = isReminderSet() ? R.drawable.ic_journey_report_remindering :
					R.drawable.ic_split_btn_reminder;
			reminderButton = (Button)buttonBar.addButton("reminder",
					start, R.string.stop_reminder);
		}
		buttonBar.setOnButtonBarClickListener(buttonBarListener);
		
		// ViewPager reports no selection when the item is already current, for example index 0 on
		// a fresh pager.
		viewPager.setCurrentItem(stationData.stationIndex);
		//手动触发当前页的选中回调，以刷新车站的ui
		this.pageChangeListener.onPageSelected(stationData.stationIndex);
	}

	final void hideCoinAndScore(){
		coinAndScoreView.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the reminder the current station would produce and compares it with every saved
	 * reminder through isSameReminder. Returns false while no list exists, such as during a
	 * pending search.
	 */
	final boolean isReminderSet() {
		if (stationData != null && stationData.stations != null) {
			final String title = getCurrentStationName();
			final List<ReminderData> currents = buildReminder(title,
					stationData.getCurrentStation());
			final List<ReminderData> all = ReminderHelper.loadAllReminders();
			for (ReminderData reminderData : currents) {
				for (ReminderData each : all) {
					if (ReminderHelper.isSameReminder(reminderData, each)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The station is passed as the transfer start. The station_flag extra, when present, overrides
	 * the station's type before it is bundled.
	 */
	final void openTransferFromHere() {
		TabNavigator navi = new TabNavigator();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_FROM",
				"FROM_STATION_DETAIL");
		Station s = releaseOfflineLoader();
		if (this.getIntent().hasExtra("station_flag")) {
			int type = this.getIntent()
					.getIntExtra("station_flag", 2);
			s.setType(type);
		}
		bundle.putParcelable("extra_set_start", s);
		navi.startMainTab(this, TransferTab.class.getName(), bundle);
	}

	/**
	 * Same as openTransferFromHere, except the station is bundled as the transfer end point.
	 */
	final void openTransferToHere() {
		TabNavigator navi = new TabNavigator();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_FROM",
				"FROM_STATION_DETAIL");
		Station s = releaseOfflineLoader();
		if (this.getIntent().hasExtra("station_flag")) {
			int type = this.getIntent()
					.getIntExtra("station_flag", 2);
			s.setType(type);
		}
		bundle.putParcelable("extra_set_end", s);
		navi.startMainTab(this, TransferTab.class.getName(), bundle);
	}

	/* package */final void openStationMap() {
		// isShortName on the location decides whether coordinates are missing. In that case a
		// toast shows instead of opening the map.
		if (com.draronia.abbus.ui.UiHelper
				.isShortName(releaseOfflineLoader().location)) {
			com.draronia.abbus.ui.UiHelper.showToastById(this, R.string.station_xy_emtpy);
		} else {
			Intent intent = new Intent(this, StationMapActivity.class);
			intent.putExtra("com.draronia.abbus.bus.StationMapActivity.STATION", stationData.getCurrentStation());
			intent.putExtra("com.draronia.abbusV2.STATION_INDEX", stationData.stationIndex);
			startActivity(intent);
		}
	}

	protected void onReminderChanged() {
		// Removes every saved reminder whose title equals the current station's name, then redraws
		// the button.
		ReminderHelper.removeByTitle(stationData.getCurrentStation().stationName);
		refreshReminderState();
	}

	private void refreshReminderState() {
		updateReminderButton();
	}

	final void addReminder() {
		// Ten saved reminders is the cap. Example: with 10 stored, a toast shows and nothing is
		// saved.
		int size = ReminderHelper.countReminders();
		if (size >= 10) {
			com.draronia.abbus.ui.UiHelper.showToastById(this,
					R.string.reminder_enough_failed);
			return;
		}
		Station station = stationData
				.getCurrentStation();
		// A station whose trimmed location fails isShortName has usable coordinates. Otherwise the
		// reminder is refused, because it could not be placed.
		if (station != null
				&& com.draronia.abbus.ui.UiHelper.isShortName(station.location
						.trim())) {
			com.draronia.abbus.ui.UiHelper.showToastById(this,
					R.string.reminder_no_coor_cant_setting);
			return;
		}
		addStationReminder(station);
		onReminderSaved(true);
	}

	private void onReminderSaved(boolean added) {
		// The success dialog and the button refresh follow every save made through addReminder.
		ReminderHelper.showAddSuccessDialog(this);
		updateReminderButton();
	}


	private void addStationReminder(Station station) {
		String title = getCurrentStationName();
		if (station != null) {
			final List<ReminderData> list = buildReminder(title,
					station);
			ReminderHelper.saveReminderList(list);
		}
	}

	/**
	 * Uses the list entry's name at stationIndex, or "" when no list exists, so isReminderSet and
	 * buildReminder never see null.
	 */
	private String getCurrentStationName() {
		final String title;
		if (stationData.stations != null) {
			title = stationData.stations.getStationName(stationData.stationIndex);
		} else {
			title = "";
		}
		return title;
	}

	/**
	 * Builds a one-element list. The station key is the list-side name and the title is the
	 * station's own name. The start time is the current time, so each call yields a fresh value.
	 */
	private List<ReminderData> buildReminder(String title, Station station) {
		List<ReminderData> list = new ArrayList<ReminderData>();
		ReminderData datum = new ReminderData();
		list.add(datum);
		datum.setStartTime(System.currentTimeMillis());
		datum.setNote("未知路线");
		datum.setStationKey(title);
		datum.setLegacyLabel("0站");
		datum.setTitle(station.stationName);
		try {
			// The location is split on commas and converted. Index 1 becomes latitude and index 0
			// longitude, each scaled by a million and truncated. Example: {120.5, 30.25} gives
			// 30250000 and 120500000.
			String xy = station.location;
			if (!com.draronia.abbus.ui.UiHelper
					.isShortName(xy)) {
				com.draronia.common.util.CoordinateConverter2 util = new com.draronia.common.util.CoordinateConverter2();
				double[] values = util.convert(xy.split(","));
				datum.setLatitudeE6((int) (values[1] * 1E06));
				datum.setLongitudeE6((int) (values[0] * 1E06));
			}
		} catch (Exception e) {
			// 坐标无法解析时不设置经纬度
		}
		datum.setRepeatDays(1);
		// The saved index must lie within AppConstants.advanceDistances, or the array lookup
		// throws.
		int distanceIndex = AbbusApplication.getInstance().getFavoriteManager().getReminderDistanceIndex();
		datum.setRingtoneType(com.draronia.abbus.app.AppConstants.advanceDistances[distanceIndex]);
		datum.setStationType(2);
		datum.setLegacyMode2(1);
		return list;
	}

	private void buildPageEnabledMap() {
		// One entry per station in list order, so keys run from 0 to size minus 1.
		for (int i = 0; i < stationData.stations.stations.size(); i++) {
			Station station = stationData.stations.stations.get(i);
			if (station.isPrimaryType()) {
				this.pageLoadedMap.put(i, true);
			} else {
				this.pageLoadedMap.put(i, false);
			}
		}
	}

	final void updateReminderButton() {
		int start;
		int text;
		// A set reminder shows the active icon with cancel_reminder. Otherwise the plain icon is
		// shown with stop_reminder. Only the top drawable is set.
		if (isReminderSet()) {
			start = R.drawable.ic_journey_report_remindering;
			text = R.string.cancel_reminder;
		} else {
			start = R.drawable.ic_split_btn_reminder;
			text = R.string.stop_reminder;
		}

		if (reminderButton != null) {
			reminderButton.setCompoundDrawablesWithIntrinsicBounds(0, start, 0, 0);
			reminderButton.setText(text);
		}
	}

	/**
	 * Wraps a single node in its own request. The task is queued rather than executed directly,
	 * and it is tracked for cancellation. The listener keeps the position so the result lands on
	 * the right node.
	 */
	public void loadNodeReports(int position, LineListNode node) {
		ArrayList<LineListNode> lineNodes = new ArrayList<LineListNode>();
		lineNodes.add(node);
		RealTimeDataTask.RealTimeRequest mRealTimeRequest = buildJourneyQuery(lineNodes);

		LineRealTimeListener lineRealTimeListener = new LineRealTimeListener(
				position, node);
		RealTimeDataTask task = new com.draronia.abbus.journeyreport.RealTimeDataTask(
				lineRealTimeListener, mRealTimeRequest);
		nodeReportTasks.add(task);
		journeyReportLoader.addTask(task);
	}

	final void loadJourneyReports() {
		// Real-time data is fetched only in online search mode. The request covers every line node
		// of the current station.
		if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
			if (journeyReportTask != null) {
				journeyReportTask.cancel(true);
			}

			RealTimeDataTask.RealTimeRequest request = buildJourneyQuery(stationData
					.getCurrentStation().lineNodes);

			journeyReportTask = new RealTimeDataTask(new StationRealTimeListener(),
					request);

			journeyReportTask.execute();
		}
	}

	private RealTimeDataTask.RealTimeRequest buildJourneyQuery(ArrayList<LineListNode> lineNodes) {
		RealTimeDataTask.RealTimeRequest request = new RealTimeDataTask.RealTimeRequest();
		// lineId carries the pager position, and stationName carries the joined node keys rather
		// than a single name.
		request.lineId = stationData.stationIndex;
		request.city = AbbusApplication.getInstance().getFavoriteManager().getCity();
		request.stationName = joinNodeKeys(lineNodes);
		request.lineType = 1;
		request.intervalLevel = 0;
		request.needUserInfo = 0;

		return request;
	}

	/**
	 * Joins each node's first station and display name with "@", separating nodes with ";".
	 * Example: nodes (A, 1) and (B, 2) give "A@1;B@2", and an empty list gives "".
	 */
	private String joinNodeKeys(ArrayList<LineListNode> lineNodes) {
		StringBuilder stationNameCluster = new StringBuilder();

		for (int i = 0; i < lineNodes.size(); i++) {
			LineListNode node = lineNodes.get(i);
			stationNameCluster.append(node.getFirstStation());
			stationNameCluster.append("@");
			stationNameCluster.append(node.getDisplayName());
			if (i < lineNodes.size() - 1) {
				stationNameCluster.append(";");
			}
		}
		return stationNameCluster.toString();
	}


	class StationSearchCallback extends
	com.draronia.common.task.AsyncTaskCallback<StationSearchResult> {

		public StationSearchCallback(Activity activity, int titleResId,
				int messageResId) {

			super(activity, titleResId, messageResId);
		}

		@Override
		protected void onResult(StationSearchResult data) {
			// Success with a non-empty list builds the pager at index 0. Success with no stations
			// shows no_result. Failure shows the server message. Both non-pager outcomes close the
			// page.
			if (data.result.isSuccess()) {
				if (data.list != null && data.list.stations != null
						&& data.list.stations.size() > 0) {
					stationData.stations = data.list;
					stationData.stationIndex = 0;

					setupViewPager();
				} else {
					com.draronia.abbus.ui.UiHelper.showLongToastById(activity,
							R.string.no_result);
					StationDetailActivity.this.finish();
				}
			} else {
				Toast.makeText(activity, data.result.getMessage(),
						Toast.LENGTH_LONG).show();
				StationDetailActivity.this.finish();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			StationDetailActivity.this.finish();
		}

	}

	class LineRealTimeListener implements
	com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> {

		/**
		 * index is the node's position in the current station's lineNodes, and it is used when
		 * writing the result back.
		 */
		public LineListNode node;

		public int index;

		private ImageView imageView;

		public LineRealTimeListener(int index, LineListNode node) {
			this.index = index;
			this.node = node;
		}

		@Override
		public void onTaskStart(
				com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> task) {

			// The tag combines the page index, a fixed marker and the node's display name. It
			// finds that node's refresh icon, which spins while the request runs.
			imageView = (ImageView) viewPager
					.findViewWithTag("viewtag_index"
							+ stationData.stationIndex
							+ "viewtag_iamgeview" + node.getDisplayName());
			if (imageView != null) {
				com.draronia.abbus.ui.AnimationHelper
				.rotateCounterClockwise(imageView);
			}
		}

		@Override
		public void onTaskComplete(
				com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> task,
				com.draronia.abbus.realdatabus.RealTimeData result, Exception e) {

			onNodeRealTimeLoaded(task, result, e);
		}

		public void onNodeRealTimeLoaded(
				com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> task,
				com.draronia.abbus.realdatabus.RealTimeData result, Exception e) {
			if (imageView != null) {
				// The spin stops whatever the outcome, including errors.
				imageView.clearAnimation();
			}

			if (e == null && result != null) {
				applyNodeRealTimeData(index, result);

				// Only the page at stationIndex is redrawn. A page swiped away meanwhile is not
				// refreshed.
				View view = viewPager
						.findViewWithTag("viewtag_index"
								+ stationData.stationIndex);
				if (view != null) {
					LinearAdapterView lv = (LinearAdapterView) view
							.findViewById(R.id.list_view);
					if (lv != null) {
						LineListAdapter adapter = (LineListAdapter) lv.getAdapter();

						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		private void applyNodeRealTimeData(int index,
				com.draronia.abbus.realdatabus.RealTimeData mRealTimeData) {
			// The bounds check covers a current station with fewer nodes than index. Data is
			// accepted only if the first line's state equals the node's display name. Otherwise
			// the node gets an empty RealTimeData, which clears the earlier result.
			if (stationData.getCurrentStation().lineNodes.size() > index) {
				LineListNode node = stationData.getCurrentStation().lineNodes
						.get(index);
				if (mRealTimeData.lines.size() > 0
						&& node.getDisplayName().equals(
								mRealTimeData.lines.get(0).getState())) {

					node.realTimeData = mRealTimeData;
				} else {
					node.realTimeData = new com.draronia.abbus.realdatabus.RealTimeData();
				}
			}
		}

	}

	class StationRealTimeListener implements
	com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> {

		public StationRealTimeListener() {
		}

		@Override
		public void onTaskStart(
				com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> task) {
		}

		@Override
		public void onTaskComplete(
				com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> task,
				com.draronia.abbus.realdatabus.RealTimeData result, Exception e) {

			onRealTimeLoaded(task, result, e);
		}

		public void onRealTimeLoaded(
				com.draronia.common.task.TaskCallback<com.draronia.abbus.realdatabus.RealTimeData> task,
				RealTimeData result, Exception exception) {
			// Errors and null results leave the nodes unchanged, but the list is still redrawn
			// below.
			if (exception == null && result != null) {
				applyRealTimeData(result);
			}

			View view = viewPager
					.findViewWithTag("viewtag_index"
							+ stationData.stationIndex);
			if (view != null) {
				LinearAdapterView listView = (LinearAdapterView) view
						.findViewById(R.id.list_view);
				if (listView != null) {
					LineListAdapter adapter = (LineListAdapter) listView.getAdapter();

					adapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Each bus goes to every node whose display name equals the bus state. Buses are appended
		 * to the node's existing list, so node.realTimeData and its lines must already exist.
		 */
		private void applyRealTimeData(RealTimeData realTimeData) {
			for (int i = 0; i < stationData.getCurrentStation().lineNodes.size(); i++) {
				LineListNode node = stationData.getCurrentStation().lineNodes
						.get(i);
				for (int j = 0; j < realTimeData.lines.size(); j++) {
					BusOnLine bus = realTimeData.lines.get(j);
					if (node.getDisplayName().equals(bus.getState())) {
						node.realTimeData.lines.add(bus);
					}
				}
			}
		}
	}

	final boolean isOnlineMode(){
		// True when the search mode is 1.
		return 1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();
	}

	/**
	 * These helpers take this activity at construction, before onCreate, so setupViewPager can
	 * attach them directly.
	 */
	private com.draronia.common.widget.PanelItemListener buttonBarListener = new StationDetailActionListener(this);

	private android.support.v4.view.PagerAdapter pagerAdapter = new StationDetailPagerAdapter(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new StationPageChangeListener(this);

	Handler handler = new StationDetailHandler(this);

	/**
	 * The dialog's checkbox goes to StartConfirmListener, so the OK handler can read its state.
	 * Cancel only dismisses.
	 */
	class ReminderConfirmDialog {
		final StationDetailActivity activity = StationDetailActivity.this;

		public void show2() {
			LayoutInflater layoutInflater = getLayoutInflater();
			View view = layoutInflater.inflate(
					R.layout.dialog_reminder_conifirm, null);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					StationDetailActivity.this);
			builder.setView(view)
			.setTitle("提示")
			.setPositiveButton(R.string.ok, new StartConfirmListener(this, checkbox))
			.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

	/**
	 * Like ReminderConfirmDialog but without a title. The checkbox goes to EndConfirmListener for
	 * the confirm button.
	 */
	class SeeMapConfirmDialog {
		final StationDetailActivity activity = StationDetailActivity.this;
		public void show3() {
			LayoutInflater layoutInflater = getLayoutInflater();
			View view = layoutInflater.inflate(
					R.layout.see_map_conifirm_dialog, null);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					StationDetailActivity.this);
			builder.setView(view)
			.setPositiveButton("确定查看", new EndConfirmListener(this, checkbox))
			.setNegativeButton("放弃查看", null);
			builder.create().show();
		}
	}
}
