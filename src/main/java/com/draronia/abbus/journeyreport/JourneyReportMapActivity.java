/*
 * Shows an ongoing journey report on a Baidu map, with a bottom panel for stations left, distance
 * left and arrival time. The map draws the boarding-to-user route in grey, the user-to-destination
 * route in green, markers for passedStations, a boarding marker, either an alighting or a line-end
 * marker, and the user's marker. onCreate takes a JourneyReportData from the intent, derives
 * passedStations and both route lists from it, then builds the views and the map controller and
 * draws everything. A local broadcast later replaces the data and redraws. Once the data is marked
 * submitted, the result is toasted and saved into the stored report, the green-trip screen may
 * open, and the activity finishes.
 */
package com.draronia.abbus.journeyreport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.journeyreport.JourneyReportHelper.LinePoint;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.PolylineData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class JourneyReportMapActivity extends BaseMapActivity {

	private Activity activity = this;
	MapController mapController;
	JourneyReportData journeyData;

	boolean firstRun = true;
	
	/** bottom detail view */
	private LinearLayout journeyDetailLayout;
	private TextView headTextView;
	private TextView distanceStationCountView;
	private TextView distanceView;
	private TextView arriveTimeView;

	private List<Station> passedStations = new ArrayList<Station>();

	/**
	 * Each inner list is one polyline of map points; undoneRoutes runs from the boarding station
	 * to the user and doneRoutes from the user on to the end station, and both are filled in
	 * onCreate only.
	 */
	public ArrayList<ArrayList<GeoPoint>> undoneRoutes = new ArrayList<ArrayList<GeoPoint>>();
	public ArrayList<ArrayList<GeoPoint>> doneRoutes = new ArrayList<ArrayList<GeoPoint>>();

	Handler handler = new MapRefreshHandler(this);

	final GeoPoint getCurrentGeoPoint() {
		return AppUtils.locationToBaiduPoint(journeyData.currentPosition.location);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the data must be read before stations and routes are derived from it, and
		// the views and map controller must exist before refreshViews fills the panel and draws
		// overlays.
		readIntentData();
		
		collectPassedStations();

		drawRoutes();

		setContentView(R.layout.activity_journey_report_map);

		setTitle(R.string.report_station);

		initViews();
		initMapController();

		refreshViews();
		IntentFilter refreshFilter = new IntentFilter("ACTION_REFRESH_JOUREY_REPORT_DATA");
		// Registered locally, so on every API level this action comes only from within this app.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, refreshFilter);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast data replaces the current object, null included, in which case
			// refreshViews draws nothing; routes and passedStations are not rebuilt here, so
			// redraws reuse those built in onCreate.
			journeyData = (JourneyReportData) intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
			refreshViews();
			if ((journeyData != null) && journeyData.isSubmitted) {
				onReportResult(journeyData);
			}
		}
	};
	
	protected void updateUserPosition() {
		GeoPoint currentGeoPoint = getCurrentGeoPoint();
		mapController.animateTo(currentGeoPoint);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the map before the superclass tears down, then stops listening and drops any
		// still-queued message 100 so none is delivered after destruction.
		mapController.release();
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		if(handler != null && handler.hasMessages(100)) {
			handler.removeMessages(100);
		}
	}
	private void readIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			journeyData = intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
		}
	}
	
	
	private void collectPassedStations() {
		if(journeyData != null) {
			// Keeps stations at or before the alighting station's sortIndex, e.g. alighting
			// sortIndex 5 with stations 3 to 8 keeps 3, 4 and 5; when no alighting station is
			// found, passedStations becomes the data's own stations list rather than a copy.
			Station end = journeyData.busLine.findStationByName(journeyData.getEndStationName());
			if(end != null) {
				for (int i=0; i<journeyData.stations.size(); i++) {
					Station station = journeyData.stations.get(i);
					if (station.sortIndex <= end.sortIndex) {
						passedStations.add(station);
					}
				}
			} else {
				passedStations = journeyData.stations;
			}
		}
		
	}

	
	final void drawRoutes() {
		if(journeyData != null) {
			undoneRoutes();
			doneRoutes();
		}
	}
	
	
	
	private LinePoint findRoutePoint(Station routeStart) {
		LinePoint startPoint = null;
		if (routeStart != null) {
			CoordinateConverter2 xy = new CoordinateConverter2();
			// Station locations are comma-separated text; after conversion doubles[0] is used as
			// longitude and doubles[1] as latitude, and the result is snapped to the nearest point
			// on the bus line.
			double[] doubles = xy.convert(routeStart.location.split(","));
			Location routeStartLoc = new Location("");
			routeStartLoc.setLongitude(doubles[0]);
			routeStartLoc.setLatitude(doubles[1]);
			startPoint = JourneyReportHelper.nearestLinePoint(journeyData.busLine, routeStartLoc);
		}
		return startPoint;
	}

	private void undoneRoutes() {
		Station start = journeyData.busLine.findStationByName(journeyData.startStationName);
		Station currentStation = getCurrentStation();

		if ((start != null) && (currentStation != null)) {
			// Stations match by name here; when the user is still at the boarding station the list
			// is left empty.
			if (start.stationName.equals(currentStation.stationName)) {
				undoneRoutes.clear();
			} else {
				LinePoint startPoint = findRoutePoint(start);

				LinePoint endPositionPoint = null;
				// Past the destination, the route ends at the line point nearest the alighting
				// station, which getCurrentStation returns in that case; otherwise it ends at the
				// line point nearest the user's location.
				if (isUserPastDestination()) {
					endPositionPoint = findRoutePoint(currentStation);
				} else {
					endPositionPoint = JourneyReportHelper.nearestLinePoint(journeyData.busLine,
							journeyData.currentPosition.location);
				}

				if ((startPoint != null) && (endPositionPoint != null)) {
					undoneRoutes.clear();

					// An end that does not follow the start in the coordinate text leaves the list
					// empty and adds no polyline.
					if (!isStartBeforeEnd(startPoint, endPositionPoint, journeyData.busLine.coordinateList)) {
						return;
					}
					// coordinateList is alternating longitude and latitude text; its split is
					// cached in segmentPrices on the bus line and shared with doneRoutes.
					if (journeyData.busLine.segmentPrices == null) {
						journeyData.busLine.segmentPrices = journeyData.busLine.coordinateList.split(",");
					}
					ArrayList<GeoPoint> arrayList = new ArrayList<GeoPoint>();
					boolean deserved = false;
					int idx = 0;
					CoordinateConverter2 c2 = new CoordinateConverter2();
					// Walks the entries two at a time; the flag switches on at the pair whose text
					// equals the start point and off after the pair equal to the end point. For
					// pairs P0..P5 with start P1 and end P3, the polyline is P1, P2, P3. A
					// trailing unpaired entry is never read.
					while ((idx + 1) < journeyData.busLine.segmentPrices.length) {
						if ((journeyData.busLine.segmentPrices[idx].equals(startPoint.longitude))
								&& (journeyData.busLine.segmentPrices[idx + 1].equals(startPoint.latitude))) {
							deserved = true;
						}

						if (deserved) {
							String longitude = journeyData.busLine.segmentPrices[idx];
							String latitude = journeyData.busLine.segmentPrices[idx + 1];

							double[] doubles = c2.convert(new String[] { longitude, latitude });

							arrayList.add(AppUtils.latLngToBaiduPoint(doubles[1], doubles[0]));
						}

						if ((journeyData.busLine.segmentPrices[idx].equals(endPositionPoint.longitude))
								&& (journeyData.busLine.segmentPrices[idx + 1].equals(endPositionPoint.latitude))) {
							deserved = false;
						}
						idx += 2;
					}

					undoneRoutes.add(arrayList);
				}
			}
		}
	}

  /**
   * Compares the first position of each point's latitude text in coordinateList, e.g. in
   * '120.1,30.1,120.2,30.2' the latitude 30.1 sits at 6 and 30.2 at 17, giving true. A missing end
   * latitude yields -1 and so false, and equal positions also give false. Both positions are
   * written to the trace log.
   */
  private boolean isStartBeforeEnd(LinePoint startPoint, LinePoint endPositionPoint, String coordinateList) {
    boolean result = false;
    
    int startPointIndex = coordinateList.indexOf(startPoint.latitude);
    int endPointIndex = coordinateList.indexOf(endPositionPoint.latitude);
    String log = "startPoint.mLat = " + startPoint.latitude + "startPointIndex = " + startPointIndex;
    TraceLogger.writeTrace(log);
    log = "endPositionPoint.mLat = " + endPositionPoint.latitude + "endPointIndex = " + endPointIndex;
    TraceLogger.writeTrace(log);
    if(startPointIndex < endPointIndex) {
      result = true;
    }
    return result;
  }

	private void doneRoutes() {
		Station start = journeyData.busLine.findStationByName(journeyData.startStationName);
		Station currentStation = getCurrentStation();
		// With an alighting station the route ends there; without one it ends at the line's last
		// station.
		Station end = hasActiveJourney() ? journeyData.busLine.findStationByName(journeyData.getEndStationName()) : journeyData.busLine
				.findStationByName(journeyData.busLine.getLastStationName());

		if ((start != null) && (currentStation != null) && (end != null)) {
			// When the user's station already equals the end station, the list is emptied and
			// nothing is drawn.
			if (currentStation.stationName.equals(end.stationName)) {
				doneRoutes.clear();
			} else {
				LinePoint startPoint = null;
				// While the user is still at the boarding station the route starts from the line
				// point nearest that station, otherwise from the one nearest the user's location.
				if (start.stationName.equals(currentStation.stationName)) {
					CoordinateConverter2 xy = new CoordinateConverter2();
					double[] doubles = xy.convert(start.location.split(","));
					Location endPositionLoc = new Location("");
					endPositionLoc.setLongitude(doubles[0]);
					endPositionLoc.setLatitude(doubles[1]);
					startPoint = JourneyReportHelper.nearestLinePoint(journeyData.busLine, endPositionLoc);
				} else {
					startPoint = JourneyReportHelper.nearestLinePoint(journeyData.busLine, journeyData.currentPosition.location);
				}

				CoordinateConverter2 xy = new CoordinateConverter2();
				double[] doubles = xy.convert(end.location.split(","));
				Location endLoc = new Location("");
				endLoc.setLongitude(doubles[0]);
				endLoc.setLatitude(doubles[1]);
				LinePoint endPoint = JourneyReportHelper.nearestLinePoint(journeyData.busLine, endLoc);

				if ((startPoint != null) && (endPoint != null)) {
					doneRoutes.clear();

					if (journeyData.busLine.segmentPrices == null) {
						journeyData.busLine.segmentPrices = journeyData.busLine.coordinateList.split(",");
					}
					ArrayList<GeoPoint> arrayList = new ArrayList<GeoPoint>();
					boolean deserved = false;
					int idx = 0;
					// Same pair walk as in undoneRoutes but without the ordering check: if the end
					// pair comes before the start pair, collection runs from the start pair on to
					// the line's last pair.
					while ((idx + 1) < journeyData.busLine.segmentPrices.length) {
						if ((journeyData.busLine.segmentPrices[idx].equals(startPoint.longitude))
								&& (journeyData.busLine.segmentPrices[idx + 1].equals(startPoint.latitude))) {
							deserved = true;
						}

						if (deserved) {
							String longitude = journeyData.busLine.segmentPrices[idx];
							String latitude = journeyData.busLine.segmentPrices[idx + 1];

							doubles = xy.convert(new String[] { longitude, latitude });

							arrayList.add(AppUtils.latLngToBaiduPoint(doubles[1], doubles[0]));
						}

						if ((journeyData.busLine.segmentPrices[idx].equals(endPoint.longitude))
								&& (journeyData.busLine.segmentPrices[idx + 1].equals(endPoint.latitude))) {
							deserved = false;
						}

						idx += 2;
					}

					doneRoutes.add(arrayList);
				}
			}
		}
	}

	private Station getCurrentStation() {
		// Once the user is at or beyond the alighting station this returns the alighting station
		// itself, so route building never goes past it.
		Station currentStation = isUserPastDestination() ? journeyData.busLine.findStationByName(journeyData
				.getEndStationName()) : getUserStation(journeyData);
		return currentStation;
	}

	private Station getUserStation(JourneyReportData data) {
	  // Logs a stack trace on every call regardless of the data; falls back to nearestStation when
	  // the position names no current station.
	  DebugLogger.logValue(data,"data is null" + AppUtils.stackTraceToString(new Exception()));
	  Station currentStation = data.currentPosition.getCurrentStation();
	  return currentStation == null ? data.currentPosition.nearestStation:currentStation;
	}

	private boolean isUserPastDestination() {
		boolean isBeyond = false;
		Station currentStation = getUserStation(journeyData);
		Station destinationStation = journeyData.busLine.findStationByName(journeyData.getEndStationName());
		// Needs an active journey and both stations found; true when the user's sortIndex is at or
		// past the destination's, e.g. 7 against 7.
		if (hasActiveJourney() && currentStation != null && destinationStation != null) {
			if (currentStation.sortIndex >= destinationStation.sortIndex) {
				isBeyond = true;
			}
		}

		return isBeyond;
	}

	private void initViews() {
		mapView = (MapView) findViewById(R.id.mapView);
		
		journeyDetailLayout = (LinearLayout)findViewById(R.id.journeyReportDetailLl);
		headTextView = (TextView) findViewById(R.id.headTv);
    distanceStationCountView = (TextView)findViewById(R.id.distanceStationCountTv);
    distanceView = (TextView)findViewById(R.id.distanceTv);
    arriveTimeView = (TextView)findViewById(R.id.arriveTimeTv);
	}

	final void refreshViews() {
		if(journeyData != null) {
			refreshInfoViews();
			drawAll();
		}
		
	}
	

	private void initMapController() {
		this.mapController = new MapController(this.mapView);
		this.mapController.setMapLoadedCallback(new ReportCallback(this));
	}

	/**
	 * Frames the map from the boarding station to the line's last station, only when both are
	 * found with valid coordinates; these are parsed with AppUtils.parseLatLng rather than
	 * CoordinateConverter2.
	 */
	protected void drawBusLine() {
		Station firstStation = journeyData.busLine.findStationByName(journeyData.startStationName);
		
		if ((firstStation != null) && firstStation.hasValidCoordinate()) {
			GeoPoint start = AppUtils.parseLatLng(firstStation.location);

			Station lastStation = journeyData.busLine.findStationByName(journeyData.busLine.getLastStationName());
			
			if ((lastStation != null) && lastStation.hasValidCoordinate()) {
				GeoPoint end = AppUtils.parseLatLng(lastStation.location);
				
				if ((start != null) && (end != null)) {
          mapController.showSpan(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
				}
			}
		}
	}


	private void drawAll() {
		// Every refresh re-adds all overlays, so clearing comes first; the camera then moves to
		// the user.
		clearOverlays();

		drawUndoneRouteOverlay();
		drawDoneRouteOverlay();
		drawStationOverlays();

		drawStartStationOverlay();
		drawDownStationOverlay();
		drawDestinationOverlay();

		drawUserOverlay();
		updateUserPosition();
	}

	private void clearOverlays() {
		mapController.clearOverlays();
	}

	private void drawUndoneRouteOverlay() {
		PolylineData routeOverlay = new PolylineData(undoneRoutes);
		routeOverlay.lineColor = Color.argb(255, 0xbc, 0xbc, 0xbc);
		routeOverlay.lineWidth = 10;
		mapController.drawPaths(routeOverlay);
	}

	private void drawDoneRouteOverlay() {
		PolylineData routeOverlay = new PolylineData(doneRoutes);
		routeOverlay.lineColor = Color.argb(255, 78, 235, 144);
		routeOverlay.lineWidth = 10;
		mapController.drawPaths(routeOverlay);
	}

	private void drawStationOverlays() {
		OverlayData stationOverlay = null;

		List<OverlayData> stations = new ArrayList<OverlayData>();
		CoordinateConverter2 xy = new CoordinateConverter2();
		for (int i = 0; i < passedStations.size(); i++) {
			Station station = passedStations.get(i);
			double[] doubles = xy.convert(station.location.split(","));
			if (doubles.length == 2) {
				// Stations whose conversion does not give exactly two values are skipped. GeoPoint
				// takes integer microdegrees, latitude first: 30.123456 becomes 30123456, with the
				// cast truncating toward zero.
				GeoPoint location = new GeoPoint((int) (doubles[1] * 1E6), (int) (doubles[0] * 1E6));
				stationOverlay = new OverlayData();
				stationOverlay.point = AppUtils.toBaiduPoint(location);
				stationOverlay.order = R.drawable.icon_journey_report_map_station;
				WindowTitle windowTitle = new WindowTitle(station.stationName);
				stationOverlay.setTitleWindow(true, windowTitle);
				stations.add(stationOverlay);
			}
		}

		mapController.addMarkers(stations);
	}

	private void drawStartStationOverlay() {
		Station startStation = journeyData.busLine.findStationByName(journeyData.startStationName);
		if ((startStation != null) && startStation.hasValidCoordinate()) {
			OverlayData startStationOverlay = new OverlayData();

			CoordinateConverter2 xy = new CoordinateConverter2();
			double[] doubles = xy.convert(startStation.location.split(","));
			GeoPoint location = new GeoPoint((int) (doubles[1] * 1E6), (int) (doubles[0] * 1E6));
			startStationOverlay.point = AppUtils.toBaiduPoint(location);
			startStationOverlay.order = R.drawable.icon_journey_report_map_up_station;
			WindowTitle windowTitle = new WindowTitle(startStation.stationName);
			startStationOverlay.setTitleWindow(true, windowTitle);

			mapController.addMarker(startStationOverlay);
		}
	}

	private void drawDownStationOverlay() {
		// At most one of this marker and the line-end marker is drawn per refresh, since they test
		// hasActiveJourney the opposite way.
		if (hasActiveJourney()) {
			Station downStation = journeyData.busLine.findStationByName(journeyData.getEndStationName());
			if ((downStation != null) && downStation.hasValidCoordinate()) {
				OverlayData downStationOverlay = new OverlayData();
				CoordinateConverter2 xy = new CoordinateConverter2();
				double[] doubles = xy.convert(downStation.location.split(","));
				GeoPoint location = new GeoPoint((int) (doubles[1] * 1E6), (int) (doubles[0] * 1E6));
				downStationOverlay.point = AppUtils.toBaiduPoint(location);
				downStationOverlay.order = R.drawable.icon_journey_report_map_down_station;

				WindowTitle windowTitle = new WindowTitle(downStation.stationName);
				downStationOverlay.setTitleWindow(true, windowTitle);

				mapController.addMarker(downStationOverlay);
			}
		}
	}

	private void drawDestinationOverlay() {
		if (!hasActiveJourney()) {
			Station endStation = journeyData.busLine.findStationByName(journeyData.busLine.getLastStationName());
			if ((endStation != null) && endStation.hasValidCoordinate()) {
				OverlayData endStationOverlay = new OverlayData();
				CoordinateConverter2 xy = new CoordinateConverter2();
				double[] doubles = xy.convert(endStation.location.split(","));
				GeoPoint location = new GeoPoint((int) (doubles[1] * 1E6), (int) (doubles[0] * 1E6));
				endStationOverlay.point = AppUtils.toBaiduPoint(location);
				endStationOverlay.order = R.drawable.icon_journey_report_map_end_station;

				WindowTitle windowTitle = new WindowTitle(endStation.stationName);
				endStationOverlay.setTitleWindow(true, windowTitle);

				mapController.addMarker(endStationOverlay);
			}
		}
	}

	private void drawUserOverlay() {
		OverlayData stationOverlay = new OverlayData();
		// Needs a location and a nextStation on the current position; coordinates become
		// microdegrees, latitude first, as for the station markers.
		GeoPoint location	= new GeoPoint( (int)(journeyData.currentPosition.location.getLatitude() * 1E6), (int)(journeyData.currentPosition.location.getLongitude() * 1E6));

		stationOverlay.point = AppUtils.toBaiduPoint(location);

		stationOverlay.order = R.drawable.icon_journey_report_map_user_position;

		StringBuffer buf = new StringBuffer();
		// The window title reads 到达 (arrived) when the user is at the next station, otherwise 开往
		// (heading to), followed by that station's name.
		if (journeyData.currentPosition.isAtNextStation()) {
			buf.append("到达：" + journeyData.currentPosition.nextStation.stationName);
		} else {
			buf.append("开往：" + journeyData.currentPosition.nextStation.stationName);
		}

		WindowTitle windowTitle = new WindowTitle(buf.toString());
		stationOverlay.setTitleWindow(true, windowTitle);

		mapController.addMarker(stationOverlay);
	}

	private void refreshInfoViews() {
		// The panel is hidden without an active journey, but its four texts are still set on each
		// refresh.
		if(shouldShowDetail()) {
			journeyDetailLayout.setVisibility(View.VISIBLE);
		} else {
			journeyDetailLayout.setVisibility(View.GONE);
		}
		headTextView.setText(getHeadText());
		distanceStationCountView.setText(getStationCountText());
		distanceView.setText(getDistanceText());
		arriveTimeView.setText(getArriveTimeText());
	}

	private String getHeadText() {
		return hasActiveJourney() ? "距下车站：" : "距所选站：";
	}

	private String getStationCountText() {
		// No active journey, or a count of zero or less, shows '--'.
		int count = hasActiveJourney() ? journeyData.undoneStationCount : 0;
		return count <= 0 ? "--" : count+"";
	}

	private String getDistanceText() {
		// undoneDistance goes through formatDistance, e.g. 2500 shows 2.5; zero, negative or no
		// active journey shows '--'.
		float distance = hasActiveJourney() ? journeyData.undoneDistance : 0;
		return distance > 0 ? journeyData.formatDistance(distance) : "--";
	}

	private String getArriveTimeText() {
		long arriveTime = hasActiveJourney() ? journeyData.expectedArriveTime : 0;
		// expectedArriveTime is taken as seconds from now: 600 adds 600000 ms to the current time
		// and shows the clock time ten minutes ahead.
		return arriveTime <= 0 ? "--:--" : journeyData.formatTime(arriveTime*1000+System.currentTimeMillis());
	}

	private boolean shouldShowDetail() {
		return hasActiveJourney();
	}

	private boolean hasActiveJourney() {
		// Active means data is present and names a non-empty alighting station.
		return (journeyData != null) && journeyData.hasEndStation();
	}
	
	private boolean hasPathPoints() {
		return !TextUtils.isEmpty(journeyData.pathPoints);
	}

	/**
	 * Acts only on submitted data; hasPathPoints reads the activity's journeyData, which the
	 * receiver has just set to this same object, and the green-trip screen is started before
	 * finish.
	 */
	final void onReportResult(JourneyReportData data) {
		if(data.isSubmitted){
			String toast = UiHelper.getJourneyExitReason(data.reportResultCode);
			UiHelper.showToast(activity, toast);
			
			saveReportResult(data.reportResultCode);
			if (hasPathPoints()) {
				startGreenTripRecord();
			}
			finish();
		}
		
	}

	private void saveReportResult(int resultCode) {
		// Updates the report held by the favorite manager, not the broadcast copy: it is marked
		// submitted with the code and saved back; with nothing stored, nothing changes.
		JourneyReportData data = AbbusApplication.getInstance().getFavoriteManager().getJourneyReport();
		if (data != null) {
			data.isSubmitted = true;
			data.reportResultCode = resultCode;
			AbbusApplication.getInstance().getFavoriteManager().saveJourneyReport(data);
		}
	}

	private void startGreenTripRecord() {
		startActivity(new Intent(activity, GreenTripRecordActivity.class));
	}

	

}
