/*
 * Finds bus stations near the user, lists them with distance and a compass pointer toward each,
 * and can return a picked station to its caller. onCreate searches at once from the last stored
 * location, or else requests a fix and posts a timeout message to the handler; the first fix
 * removes that message and starts a NearbyStationSearchTask. StationSearchCallback stores the
 * StationList, computes distances into a list parallel to its stations, and builds the adapter,
 * which listens for sensor events and rotates each row's pointer by the bearing kept in its tag.
 * Once an adapter exists, onResume and onPause register and release its sensor listener.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.ListUtils;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.widget.ItemListAdapter;
import com.draronia.common.widget.PanelItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AroundStationActivity extends BaseActivity {

	private ListView stationListView;
	AroundStationAdapter adapter;
	StationList stationList;// 附近站点结果列表
	private NearbyStationSearchTask searchTask;
	boolean needResult;
	String actionTitle;
	private TextView titleView;
	private ViewGroup titlePanel;
	/**
	 * Location timeout: 10 * 1 * 1000 = 10000 ms.
	 */
	private long timeoutMillis = 10 * 1 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_station);
		// needResult marks a caller waiting for a picked station; rows then hide their arrow, and
		// returnStation sends the choice back.
		needResult = getIntent().getBooleanExtra("com.draronia.abbusV2.STATION_NEED_RESULT",
				false);
		actionTitle = getIntent().getStringExtra("ACTION_TITLE");
		bindViews();
		setTitle(R.string.nearby_station);
		addActionBarButton("map", R.drawable.ic_map, R.string.map);
		setOnActionClickListener(actionListener);
		showActionBarProgress();
		Location location = AbbusApplication.getInstance().getDbHelper()
				.getLastLocation();
		// A stored location searches right away; otherwise the screen waits for a new fix.
		if (location != null) {
			searchNearby(location, true);
		} else {
			requestLocation();
		}
	}
	private PanelItemListener actionListener = new AroundMapButtonListener(this);


	final void requestLocation() {
		if (DeviceUtil.isNetworkAvailable()) {
			Message msg = new Message();
			// 定位超时后由 handler 处理
			msg.what = 9999;
			// The timeout is posted before location is requested; LocationCallback removes message
			// 9999 on the first fix, so the handler only gets it if no fix arrives within
			// timeoutMillis.
			handler.sendMessageDelayed(msg, timeoutMillis);
			AbbusApplication.getInstance().getDbHelper()
					.requestLocation(locationCallback);
		} else {
			// Without a network no location is requested and no timeout is posted.
			UiHelper.showToastById(this, R.string.check_net_work);
		}

	}

	final void showLocationError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog's two buttons are handled by RetryClickListener and ReloadClickListener.
		builder.setMessage("查询附近站点定位失败，重新定位？")
				.setPositiveButton("取消", new RetryClickListener(this))
				.setNegativeButton("重新定位", new ReloadClickListener(this));
		builder.create().show();
	}

	private class LocationCallback implements com.draronia.common.location.LocationCallback {
		private Location lastLocation;

		@Override
		public void onLocationChanged(Location location,
				LocationInfo locationInfo) {
			// Only the first fix is used; once lastLocation is set every later update returns
			// here, so this callback starts at most one search.
			if (this.lastLocation != null) {
				return;
			}
			AroundStationActivity.this.handler
					.removeMessages(9999);
			this.lastLocation = location;
			searchNearby(this.lastLocation, false);
		}

		@Override
		public void onAddressResolved(Location location,
				Address address) {
		}

		@Override
		public void onLocationFailed() {
		}
	}

	/**
	 * These fields are set when the activity object is built, so the handler and callbacks already
	 * exist when onCreate runs.
	 */
	private LocationCallback locationCallback = new LocationCallback();
	Handler handler = new AroundStationHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new AroundStationItemClickListener(
			this);

	private void bindViews() {

		stationListView = (ListView) findViewById(R.id.listView);
		titleView = (TextView) findViewById(R.id.title);
		titlePanel = (ViewGroup) findViewById(R.id.title_panel);

	}

	@Override
	protected void onDestroy() {
		// Drops a pending timeout, stops location updates and cancels a running search before the
		// activity goes away.
		this.handler.removeMessages(9999);
		AbbusApplication.getInstance().getDbHelper().stopLocation();
		if (this.searchTask != null) {
			this.searchTask.cancel(true);

		}
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after a successful search; before that there is nothing to
		// register.
		if (adapter != null)
			adapter.registerSensor();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null)
			adapter.unregisterSensor();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 100, an OK result passes the child's data on to this screen's caller and
		// closes; a cancel just closes; other codes are ignored.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}

	/**
	 * Entry i holds the distance and bearing to stationList.stations[i]; updateTitle reports its
	 * size as the number found.
	 */
	private List<DistanceEntry> distances = new ArrayList<AroundStationActivity.DistanceEntry>();

	private void computeDistances(double curLatitude, double curLongitude) {
		// Cleared first so the entries stay aligned with the new station list.
		distances.clear();
		float[] results = new float[2];
		for (Station station : this.stationList.stations) {
			float distance = 0;
			float initialbearing = 0;
			double[] locations = new CoordinateConverter2()
					.convert(station.location.split(","));
			// distanceBetween writes the distance in metres to results[0] and the initial bearing
			// in degrees to results[1]; the converter's output index 1 is used as latitude and 0
			// as longitude.
			Location.distanceBetween(curLatitude, curLongitude, locations[1],
					locations[0], results);
			distance = results[0];
			initialbearing = results[1];
			DistanceEntry entry = new DistanceEntry();
			entry.bearing = initialbearing;
			entry.distance = distance;
			this.distances.add(entry);
		}
	}

	/**
	 * 搜索附近
	 * 
	 * @param curLocation
	 */
	private void searchNearby(Location curLocation, boolean cancelFirst) {
		// When not in the current city the city history is reset first; the search runs in both
		// cases.
		if (AbbusApplication.getInstance().getWeatherManager()
				.isCurrentCity()) {
			startSearch(curLocation, cancelFirst);
		} else {
			UiHelper.resetCityHistory(this);
			startSearch(curLocation, cancelFirst);
		}
	}

	private void startSearch(Location curLocation, boolean cancelFirst) {
		// A null location starts nothing; an earlier search is cancelled before the new one
		// starts.
		if (curLocation != null) {
			if (this.searchTask != null) {
				this.searchTask.cancel(true);
			}
			if (isInDebugMode()) {
				logDebug("start search");
			}
			// The callback gets !cancelFirst as autoSearch and keeps the location so distances can
			// be computed against it.
			this.searchTask = new NearbyStationSearchTask(
					new StationSearchCallback(curLocation, !cancelFirst),
					curLocation, 1, 0);
			this.searchTask.execute(new Void[0]);
		}
	}

	class AroundStationAdapter extends ItemListAdapter<Station> implements
			SensorEventListener {
		private com.androidquery.AQuery viewHelper = new com.androidquery.AQuery(
				AroundStationActivity.this);
		private SensorManager sensorManager = null;
		private float lastAzimuth = 0;
		/**
		 * Weak keys let pointer views of discarded rows drop out; the map serves as the set of
		 * pointers that onSensorChanged rotates.
		 */
		private WeakHashMap<View, Object> pointerTags = new WeakHashMap<View, Object>();

		public AroundStationAdapter(Context context,
				ArrayList<Station> stations) {
			super(context);
			setItems(stations);
			// "sensor" is the system service name for the SensorManager.
			this.sensorManager = ((SensorManager) AroundStationActivity.this.getSystemService("sensor"));
		}

		public void registerSensor() {
			this.sensorManager.registerListener(this,
					this.sensorManager.getDefaultSensor(3), 3);
		}

		public void unregisterSensor() {
			this.sensorManager.unregisterListener(this);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = AroundStationActivity.this.getLayoutInflater().inflate(
						R.layout.list_item_around_station, parent, false);
			}

			Station station = (Station) getItem(position);
			view.setTag(station);
			this.viewHelper.recycle(view);

			// Rows are numbered from 1, e.g. position 0 shows "1".
			this.viewHelper.id(R.id.index).text(""
					+ (position + 1));

			TextView titleLabel = (TextView) view
					.findViewById(R.id.station_title);
			UiHelper.setStyledText(AroundStationActivity.this, titleLabel,
					station.stationName);

			UiHelper.setListItemBackground2(AroundStationActivity.this, view);
			this.viewHelper.id(R.id.compass).visible();

			View pointerView = this.viewHelper.id(R.id.pointer).getView();

			// Each pointer view is added once, however often its row is rebound.
			if (!this.pointerTags.containsKey(pointerView)) {
				this.pointerTags.put(pointerView, new Object());
			}
			this.viewHelper.id(R.id.station_distance)
					.text(formatDistance(distances.get(position).distance))
					.visible();
			// onSensorChanged reads this tag as a Float, so every tracked pointer needs its
			// bearing stored here.
			if (position < distances.size()) {
				pointerView.setTag(Float
						.valueOf(distances.get(position).bearing));
			}

			// A caller waiting for a result sees no arrow in the rows.
			if (AroundStationActivity.this.needResult)
				this.viewHelper.id(R.id.arrow).gone();
			else
				this.viewHelper.id(R.id.arrow).visible();

			return view;
		}

		/**
		 * Below 1000 the distance is cut to whole metres, e.g. 850.7 gives "850米"; from 1000 it is
		 * shown in kilometres with one decimal, e.g. 1234 gives "1.2公里".
		 */
		private String formatDistance(float distance) {
			return distance < 1000 ? (int) distance + "米" : String.format("%.1f公里",
					Float.valueOf(distance / 1000));
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() != 3)
				return;
			// The reading is negated before it is added to each bearing.
			float curAzimuth = -event.values[0];
			// Each pointer is animated from its previous angle to bearing plus the new reading;
			// e.g. bearing 30, last -10 and new -20 rotate it from 20 to 10 degrees.
			for (View view : this.pointerTags.keySet()) {
				rotateView(view, this.lastAzimuth
						+ ((Float) view.getTag()).floatValue(),
						((Float) view.getTag()).floatValue() + curAzimuth);
			}
			// Remembered so the next event starts its animation where this one ends.
			this.lastAzimuth = curAzimuth;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		private void rotateView(View view, float startDegrees, float endDegrees) {
			// Runs over 300 ms; setFillAfter keeps the view at the end angle, which the next
			// rotation starts from.
			RotateAnimation rotateAnimation = new RotateAnimation(
					startDegrees, endDegrees, 1, 0.5F, 1, 0.5F);
			rotateAnimation.setDuration(300L);
			rotateAnimation.setFillAfter(true);
			view.startAnimation(rotateAnimation);
		}
	}

	class DistanceEntry {
		public float distance;
		public float bearing;

		DistanceEntry() {
		}
	}

	private class StationSearchCallback implements TaskCallback {
		private boolean autoSearch;
		private Location location;

		@Override
		public void onTaskComplete(
				TaskCallback task,
				Object result, Exception exception) {
			// The result is cast to StationSearchResult, so the task must deliver that type.
			handleSearchResult(task, (StationSearchResult) result, exception);
		}

		@Override
		public void onTaskStart(
				TaskCallback task) {
		}

		StationSearchCallback(Location location, boolean autoSearch) {
			this.autoSearch = autoSearch;
			this.location = location;
		}

		public void handleSearchResult(
				TaskCallback<StationSearchResult> task,
				StationSearchResult result, Exception exception) {
			// Progress is hidden on every outcome, and each branch ends by updating the title.
			hideActionBarProgress();
			if (exception != null) {
				NetworkErrorHandler.showNetworkError(
						AroundStationActivity.this, exception);
				updateTitle();
			} else if (result.result.isSuccess()) {
				stationList = result.list;
				// A successful but empty result stops after the title, with no adapter built.
				if (stationList == null || ListUtils.isEmpty(stationList.stations)) {
					updateTitle();
					return;
				}
				if (ListUtils.isEmpty(stationList.stations) == false
						&& location != null) {
					computeDistances(location.getLatitude(),
							location.getLongitude());
				}
				// A new adapter is built for each successful result and its sensor registered at
				// once, since onResume has already run.
				adapter = new AroundStationAdapter(AroundStationActivity.this,
						stationList.stations);
				stationListView.setAdapter(adapter);
				UiHelper.setupListView(stationListView, adapter, itemClickListener);
				adapter.registerSensor();
				updateTitle();

			} else {
				// A failed result shows its message in a long toast.
				Toast.makeText(AroundStationActivity.this, result.result.getMessage(),
						Toast.LENGTH_LONG).show();
				updateTitle();
			}
		}

	}

	/**
	 * The count comes from distances, e.g. 12 entries give "附近的公交站点，共找到12个".
	 */
	final void updateTitle() {
		titlePanel.setVisibility(View.VISIBLE);
		StringBuffer title = new StringBuffer();
		title.append("附近的公交站点，").append("共找到")
				.append((null != distances) ? distances.size() : 0)
				.append("个");
		this.titleView.setText(title.toString());
	}

	/**
	 * Returns the station's name and location under "name" and "xy" with RESULT_OK, then closes.
	 */
	final void returnStation(Station station) {
		Intent intent = new Intent();
		intent.putExtra("name", station.stationName);
		intent.putExtra("xy", station.location);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
