/*
 * Shows one bus line on a map and, for lines whose isSpecial() is true, keeps the line's buses
 * updated in real time. LineViewState comes either from the instance retained across a
 * configuration change or from the intent's "line_name", "fav" and "wait" extras, and it must
 * exist before initComponents, because OverlayBuilder reads favIndex. A LineSearchTask loads the
 * line, and refresh(...) turns its strings into station BusData and route points stored in state,
 * which updateMap draws as markers plus a polyline. For special lines a PeriodicTask runs
 * reloadRunnable every 20 seconds on the shared Handler. Real-time results fill realTimeData,
 * after which OverlayRefresher swaps the bus markers.
 */
package com.draronia.abbus.line;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.journeyreport.RealTimeDataTask;
import com.draronia.abbus.line.overlay.OverlayBuilder;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.PolylineData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.BusData;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.PeriodicTask;
import com.draronia.common.widget.PanelItemListener;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class LineMapActivity extends BaseMapActivity {
	/**
	 * Created during construction on the UI thread, so both the PeriodicTask and delayedReload
	 * post their work back to that thread.
	 */
	private Handler handler = new Handler();

	private MapController overlayController;

	private PanelItemListener actionListener = new LineMapCallback(this);

	private MapController.ExtraInfoListener overlayClickListener = new StationWaitListener(this);

	private MapController.ViewListener overlayLoadListener = new OverlayTapListener(this);

	private MapController.OverlayDataListener overlayDragListener = new OverlayDismissListener(this);

	private OverlayBuilder stationOverlays;

	/**
	 * Station markers from the last updateMap, in busList order; focusWaitStation indexes this
	 * list with waitIndex.
	 */
	List<OverlayData> overlays;
	private LineSearchTask loadTask;
	/**
	 * Latest successful real-time result; while it is null, OverlayRefresher.refresh does nothing
	 * and the no-bus panel stays visible.
	 */
	RealTimeData realTimeData;

	/**
	 * 上次更新的时间
	 */
	private long lastReloadTime = 0;
	/**
	 * Everything needed to redraw; it is handed back through onRetainNonConfigurationInstance so
	 * it survives recreation.
	 */
	LineViewState state;

	/**
	 * 当前选中的图标
	 */

	OverlayData selectedOverlay;

	/**
	 * At most one request is kept; each new start cancels the previous one.
	 */
	private RealTimeDataTask journeyTask;

	/**
	 * 定时运行的任务
	 */
	private PeriodicTask taskQueue;
	private OverlayRefresher overlayRefresher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);

		// Without retained state or a "line_name" extra, state stays null, so the activity closes
		// before anything dereferences it.
		if (!restoreOrParseState()) {
			finish();
			return;
		}
		initComponents();
		startLoadLine(state.lineName);
		// On first launch busList is still null and this returns at once; after recreation the
		// retained state is drawn immediately while the reload runs.
		updateMap();
	}

	/**
	 * 定时任务启动
	 */
	private void startTimer() {
		taskQueue.runTask();
	}

	private void initComponents() {
		// Order matters: the station builder needs state.favIndex, and overlayController must
		// exist before updateMap uses it.
		initTaskQueue();
		initOverlayRefresher();
		initStationOverlays();
		initMapView();
	}

	/**
	 * 初始化站点图标
	 */
	private void initStationOverlays() {
		stationOverlays = new OverlayBuilder(this, R.drawable.map_station_fav, R.drawable.map_station_big, state.favIndex);
	}

	private void initOverlayRefresher() {
		if (overlayRefresher == null) {
			overlayRefresher = new OverlayRefresher();
		}
	}

	/**
	 * 增加刷新按钮
	 */
	private void addRefreshButton() {
		addActionBarButton("refresh", R.drawable.bg_button_refresh);
		setOnActionClickListener(actionListener);
	}

	/**
	 * 初始化一些需要定时运行的任务 ，用于定时刷新
	 */
	private void initTaskQueue() {
		this.taskQueue = new PeriodicTask(handler);
		// 默认20s刷新一下
		taskQueue.setIntervalSeconds(20);
		// reloadRunnable is a field initializer, so it is already set when onCreate reaches this
		// line.
		taskQueue.setTask(reloadRunnable);
	}

	@Override
	protected void onDestroy() {
		// stationOverlays and overlayController are both set in initComponents, so when onCreate
		// finished early neither needs releasing.
		if (stationOverlays != null) {
			stationOverlays.recycle();
			overlayController.release();
		}
		super.onDestroy();
		// 取消所有任务
		if (taskQueue != null) {
			// Stops the periodic reload and cancels any pending real-time request.
			cancelTasks();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		return state;
	}

	private boolean restoreOrParseState() {
		boolean success = true;
		Object obj = getLastNonConfigurationInstance();
		if (obj != null && (obj instanceof LineViewState)) {
			state = (LineViewState) obj;

		} else {
			Intent intent = getIntent();
			if (intent == null || !intent.hasExtra("line_name")) {
				success = false;
			} else {

				state = new LineViewState();
				state.lineName = intent.getExtras().getString("line_name");

				Station fav = (Station) intent.getParcelableExtra("fav");
				logDebug3(fav == null ? "关注站点为空" : fav.stationName);
				if (fav != null) {
					// Converts sortIndex to a list index: a station with sortIndex 1 gives index
					// 0.
					state.favIndex = fav.sortIndex - 1;
					logDebug3("关注站点的索引:" + state.favIndex);
				}

				fav = (Station) intent.getParcelableExtra("wait");
				logDebug3(fav == null ? "候车站点为空" : fav.stationName);
				if (fav != null) {
					state.waitIndex = fav.sortIndex - 1;
					logDebug3("候车站点的索引:" + state.waitIndex);
				}

			}
		}
		return success;
	}

	private void initMapView() {
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setVisibility(View.VISIBLE);

		overlayController = new MapController(mapView);
		overlayController.enableMyLocation(true);
		overlayController.setExtraInfoListener(overlayClickListener);
		overlayController.setViewListener(overlayLoadListener);
		overlayController.setOverlayDataListener(overlayDragListener);
	}

	private void startLoadLine(String lineName) {

		// Cancels a load still running before starting another.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = new LineSearchTask(new LineMapRefreshCallback(this, R.string.getting_coords, R.string.loading), AbbusApplication.getInstance().getFavoriteManager().getCity(), lineName);

		loadTask.execute();
	}

	/**
	 * Splits the line's strings once and caches the arrays on the line, so later calls reuse them;
	 * segmentPrices holds alternating values paired into route points, and segmentTimes holds one
	 * value pair per station name.
	 */
	public void refresh(LineList.BusLine line) {
		ArrayList<BusData> busList = new ArrayList<BusData>();
		if (line.segmentNames == null) {
			line.segmentNames = line.passDepotName.split(" ");
		}
		if (line.segmentTimes == null) {
			line.segmentTimes = line.getPassDepotCoordinate().split(",");
		}
		if (line.segmentPrices == null) {
			line.segmentPrices = line.coordinateList.split(",");
		}

		List<GeoPoint> points = new ArrayList<GeoPoint>();
		CoordinateConverter2 cc = new CoordinateConverter2();
		{
			// Consumes values two at a time, so an odd trailing value is ignored: 5 values give 2
			// points.
			for (int i = 0; i + 1 < line.segmentPrices.length; i += 2) {
				double[] d = cc.convert(new String[] { line.segmentPrices[i], line.segmentPrices[i + 1] });
				points.add(new GeoPoint((int) (d[1] * 1e6), (int) (d[0] * 1e6)));
			}
		}
		// j walks names and i walks coordinate pairs; a station with an empty coordinate is
		// skipped but still uses up its name, e.g. names A,B,C with values 1,2,"","",5,6 give only
		// A and C.
		for (int i = 0, j = 0; j < line.segmentNames.length && i + 1 < line.segmentTimes.length; j++, i += 2) {
			if (line.segmentTimes[i].length() != 0 && line.segmentTimes[i + 1].length() != 0) {
				BusData data = new BusData();
				data.setLabel(line.segmentNames[j]);
				data.longitudeText = line.segmentTimes[i];
				data.latitudeText = line.segmentTimes[i + 1];
				busList.add(data);
			}
		}
		if (busList.size() > 0) {
			// First station gets type 0 and last gets type 1; with a single station the 1
			// overwrites the 0.
			busList.get(0).type = 0;
			busList.get(busList.size() - 1).type = 1;
		}
		ArrayList<ArrayList<GeoPoint>> routePoints = new ArrayList<ArrayList<GeoPoint>>();
		// The cast holds because points was created as an ArrayList.
		routePoints.add((ArrayList<GeoPoint>) points);
		state.line = line;
		state.busList = busList;
		state.routePoints = routePoints;
		updateMap();

		// 如果是监控线路则开始监控任务
		if (hasLine()) {
			addRefreshButton();
			// 开始监控任务
			startTimer();
			focusWaitStation();
		}
	}

	private boolean hasLine() {
		return state.line != null && state.line.isSpecial();
	}

	private void focusWaitStation() {
		int waitIndex = state.waitIndex;
		// Skips the default -1 and any index past the drawn markers.
		if (waitIndex >= 0 && waitIndex < overlays.size()) {
			focusOverlay(overlays.get(waitIndex));
		}
	}

	/**
	 * 获取候车的站点名
	 */
	private String getWaitStationName() {
		String stationName = null;
		try {
			// Any failure (index -1, index out of range, null busList) yields null, which makes
			// the journey requests return without starting.
			stationName = state.busList.get(state.waitIndex).getLabel();
		} catch (Exception e) {
		}
		return stationName;
	}

	/**
	 * 创建实时数据的search
	 */
	private RealTimeDataTask.RealTimeRequest createJourneyRequest(String stationName, int deviceType) {
		RealTimeDataTask.RealTimeRequest data = new RealTimeDataTask.RealTimeRequest();
		data.city = AbbusApplication.getInstance().getFavoriteManager().getCity();
		// The station key is "name@busName", e.g. "Central@12".
		data.stationName = buildCityKey(stationName);
		data.lineType = deviceType;
		data.needUserInfo = 0;
		data.intervalLevel = 1;
		return data;
	}

	private void updateMap() {
		// Nothing is drawn until refresh has filled state with at least one station.
		if (state.busList == null || state.routePoints == null || state.line == null || state.busList.size() <= 0) {
			return;
		}
		// Clears first so repeated calls do not stack markers and paths.
		overlayController.clearOverlays();
		stationOverlays.setEnabled(hasLine());
		overlays = buildOverlays();

		updateRouteOverlay();

		overlayController.zoomToFit(overlays);

	}

	/**
	 * 构建站点与线路名的key
	 */
	private String buildCityKey(String name) {
		return name + "@" + state.line.busName;
	}

	/**
	 * 绘制图标
	 */
	private List<OverlayData> buildOverlays() {
		List<OverlayData> datas = stationOverlays.buildOverlays(state.busList);
		overlayController.addMarkers(datas);
		return datas;
	}

	/**
	 * 线路
	 */
	private void updateRouteOverlay() {
		PolylineData polyline = stationOverlays.buildRoute(state.routePoints);
		overlayController.drawPaths(polyline);
	}

	/**
	 * 显示网络错误的提示
	 */
	private void showNetError(Exception error) {
		if (error != null) {
			UiHelper.showToastRes(this, R.string.check_net_work);
		}

	}

	// 如果查询不到车次显示
	public void updateNoRealbusPanel() {
		if (!hasLine()) {
			return;
		}
		View v = findViewById(R.id.no_realbus_message_panel);
		// The panel is hidden only when the latest data lists at least one bus; null or empty data
		// shows it.
		if (realTimeData != null && realTimeData.lines.size() > 0) {

			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void onRealTimeResult(RealTimeData data, Exception error) {
		// Both real-time listeners end here, whether or not the request succeeded.
		updateNoRealbusPanel();
		checkLineLoaded();
	}

	public void checkLineLoaded() {
		if (hasLine()) {
		}
	}

	public void showUpdateTime() {
		StringBuffer buffer = new StringBuffer("成功更新时间:  ").append(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm"));

		UiHelper.showToastText(this, buffer.toString());

	}

	private void handleRealTimeResult(RealTimeData data, Exception error) {
		// Success requires data and no error; a failure leaves the previous realTimeData and
		// markers in place.
		if (data != null && error == null) {
			showUpdateTime();
			setRealTimeData(data);
			refreshOverlays();
		}

		showNetError(error);
		onRealTimeResult(data, error);
	}

	private void setRealTimeData(RealTimeData d) {
		realTimeData = d;
	}

	/**
	 * 刷新站点
	 */
	final void refreshOverlays() {
		overlayRefresher.refresh();
	}

	protected void logDebug3(String message) {
		Log.d("LineMapActivity", message);
	}

	/**
	 * 停止定时任务并取消实时数据请求
	 */
	private void cancelTasks() {
		taskQueue.cancel();
		if (journeyTask != null) {
			journeyTask.cancel(true);
		}
	}

	public void focusOverlay(OverlayData data) {
		overlayController.selectOverlay(data);
	}

	/**
	 * 监听实时数据的返回
	 * 
	 */
	private class RealTimeListener implements TaskCallback {

		@Override
		public void onTaskStart(TaskCallback task) {

		}

		@Override
		public void onTaskComplete(TaskCallback task, Object result, Exception error) {
			// Used by startJourneyReport: unlike ReloadListener it shows no loading, update-time
			// or network-error toast and does not touch lastReloadTime.
			onRealTimeLoaded(task, (RealTimeData) result, error);
		}

		public void onRealTimeLoaded(TaskCallback<RealTimeData> task, RealTimeData data, Exception error) {
			if (data != null && error == null) {

				setRealTimeData(data);

				refreshOverlays();
			}
			onRealTimeResult(data, error);
		}

	}

	/**
	 * 重新刷新任务
	 * 
	 */
	private class ReloadListener implements TaskCallback {

		@Override
		public void onTaskStart(TaskCallback task) {
			showLoading();
		}

		@Override
		public void onTaskComplete(TaskCallback task, Object result, Exception error) {
			// Used by startJourneyReportThrottled; the time is recorded before handling, so the
			// throttle counts from this result.
			onRealTimeFinished(task, (RealTimeData) result, error);
		}

		private void recordUpdateTime(Exception error) {
			// Records only when there is no error, even if data is null.
			if (error == null) {
				// 记录本次更新的时间
				lastReloadTime = System.currentTimeMillis();
			}
		}

		public void onRealTimeFinished(TaskCallback<RealTimeData> task, RealTimeData data, Exception error) {
			recordUpdateTime(error);
			handleRealTimeResult(data, error);
		}

	}

	private void delayedReload() {
		showLoading();
		// Shows the loading toast at once, then runs LineMapRefreshTask after 6 seconds on the
		// UI-thread handler.
		handler.postDelayed(new LineMapRefreshTask(this), 6000);
	}

	private void showLoading() {
		UiHelper.showToastText(this, "加载中...");
	}

	/**
	 * 开始更新实时数据站点信息
	 */
	final void startJourneyReport() {
		String waitingName = getWaitStationName();
		if (waitingName == null) {
			return;
		}
		if (journeyTask != null) {
			journeyTask.cancel(true);
		}

		RealTimeDataTask.RealTimeRequest data = createJourneyRequest(waitingName, 5);
		journeyTask = new RealTimeDataTask(new RealTimeListener(), data);
		journeyTask.execute();
	}

	final void startJourneyReportThrottled() {
		int minInterval = 20 * 1000;
		// Since lastReloadTime starts at 0 the first call always requests; if the last successful
		// reload was 5 s ago, 5000 < 20000 and the call is deferred instead.
		long howcall = System.currentTimeMillis() - lastReloadTime;
		if (howcall < minInterval) {
			delayedReload();
		} else {
			// 请求数据
			String waitingName = getWaitStationName();
			if (waitingName == null) {
				return;
			}
			if (journeyTask != null) {
				journeyTask.cancel(true);
			}

			RealTimeDataTask.RealTimeRequest data = createJourneyRequest(waitingName, 5);
			journeyTask = new RealTimeDataTask(new ReloadListener(), data);
			journeyTask.execute();
		}
	}

	/**
	 * Initialized with the other fields, before onCreate runs.
	 */
	private Runnable reloadRunnable = new LineMapRealtimeTask(this);

	/**
	 * 定时自动刷新
	 * 
	 */
	private class OverlayRefresher {
		/**
		 * Bus markers currently on the map; all are removed and rebuilt on every refresh.
		 */
		private List<OverlayData> cachedOverlays = new ArrayList<OverlayData>();

		public void refresh() {
			if (realTimeData == null) {
				return;
			}
			overlayController.removeMarkers(cachedOverlays);
			cachedOverlays.clear();
			// The info window is closed before markers change, and the selection is restored
			// afterwards.
			overlayController.hideInfoWindow();
			for (BusOnLine line : realTimeData.lines) {
				OverlayData data = createOverlay(line);
				this.cachedOverlays.add(data);
				overlayController.addMarker(data);
			}
			if (selectedOverlay != null) {
				focusOverlay(selectedOverlay);
			}

		}

		private OverlayData createOverlay(BusOnLine line) {
			OverlayData overlay = new OverlayData();
			if (line.hasArrived()) {
				// The order field carries the drawable resource: arrived buses and moving buses
				// get different icons.
				overlay.order = R.drawable.icon_arrive_station_car;
			} else {
				overlay.order = R.drawable.icon_on_the_way_car;
			}
			overlay.anchorX = 0.5f;
			overlay.anchorY = 0.5f;
			// Converted with AppUtils.toBaiduPoint before being placed on the map.
			overlay.point = AppUtils.toBaiduPoint(new GeoPoint(line.getLatitude(), line.getLongitude()));
			overlay.setTitleWindow(true, new WindowTitle(buildTitle(line)));
			overlay.zIndex = 10;
			return overlay;
		}

		private String buildTitle(BusOnLine line) {
			String title = "";
			if (line == null) {
				return title;
			}
			Station wait = state.getWaitStation();
			StringBuffer buffer = new StringBuffer();
			// Without a wait station the title is empty; otherwise on-station wins over
			// near-station, and the fallback shows the stop count, e.g. "3站".
			if (wait != null) {
				if (line.isOnStation(wait)) {
					buffer.append("已到站");
				} else if (line.isNearStation(wait)) {
					buffer.append("即将到站");
				} else {
					buffer.append(line.getStopCount() + "站");
				}
			}

			return buffer.toString();
		}

	}

	/**
	 * Plain holder retained across recreation; both indices are 0-based and -1 means unset.
	 */
	static class LineViewState {
		public ArrayList<BusData> busList;
		public ArrayList<ArrayList<GeoPoint>> routePoints;
		public LineList.BusLine line;
		public String lineName;
		/**
		 * 关注的站点索引
		 */
		public int favIndex = -1;
		/**
		 * 候车站点索引
		 */
		public int waitIndex = -1;

		public Station getWaitStation() {
			try {
				// This reads this state's waitIndex. Any failure, including -1 or a null line,
				// yields null.
				return line.stations.get(waitIndex);
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Wraps a marker view whose tag is its OverlayData.
	 */
	class OverlayItemView {
		private View itemView;

		public OverlayItemView(View v) {
			itemView = v;
		}

		/**
		 * 更新候车提示的显示
		 */
		final void updateArrowVisibility() {
			if (itemView == null) {
				return;
			}
			final OverlayData item = (OverlayData) itemView.getTag();
			if (item == null) {
				return;
			}
			final Bundle bundle = item.extras;
			if (bundle == null) {
				return;
			}
			// The "wait" extra defaults to -1; the arrow is hidden for index 0 or the wait
			// station, e.g. with waitIndex 4 index 4 hides it and 2 shows it; a missing key hides
			// it only when waitIndex is also -1.
			int index = bundle.getInt("wait", -1);
			if (index == 0 || index == state.waitIndex) {
				setArrowVisible(itemView, false);
			} else {
				setArrowVisible(itemView, true);
			}
		}

		private void setArrowVisible(View stationView, boolean visible) {
			View arrowView = stationView.findViewById(R.id.overlay_arrow);
			if (visible) {
				arrowView.setVisibility(View.VISIBLE);
			} else {
				arrowView.setVisibility(View.GONE);
			}

		}
	}
}
