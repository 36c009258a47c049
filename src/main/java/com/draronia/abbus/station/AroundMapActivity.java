/*
 * Reads a station list and a result flag from the launching intent, puts one marker with a title
 * window on the map for each station, and zooms the map to fit them. Each marker stores its list
 * index in its extras. When a window is tapped, onExtraInfo uses that index either to return the
 * station's name and location to the caller or to open the detail screen on the same list.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitleSubTitleNarrow;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;

import java.util.ArrayList;

/**
 * The stations around the user on a map: tapping a station's window opens it, or returns it when
 * the list screen was asked for a result.
 */
public class AroundMapActivity extends BaseMapActivity implements MapController.ExtraInfoListener {

	private StationList stations;
	private boolean needResult;
	private MapController mapController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Intent intent = getIntent();
		// Can be null. The loop condition then adds no markers, and the map fits an empty list.
		stations = intent.getParcelableExtra("com.draronia.abbusV2.STATION_LIST");
		needResult = intent.getBooleanExtra("com.draronia.abbusV2.STATION_NEED_RESULT", false);
		setTitle(intent.getStringExtra("ACTION_TITLE"));
		mapView = (MapView) findViewById(R.id.mapView);
		mapController = new MapController(mapView);
		mapController.enableMyLocation(true);
		mapController.setExtraInfoListener(this);
		ArrayList<OverlayData> overlays = new ArrayList<OverlayData>();
		for (int i = 0; stations != null && i < stations.stations.size(); i++) {
			Station station = stations.stations.get(i);
			OverlayData data = new OverlayData();
			// location is a comma-separated pair. The converter's element 1 becomes GeoPoint's
			// first argument and element 0 its second, each scaled by 1E6 and truncated to int,
			// for example 116.4 to 116400000.
			double[] lngLat = new CoordinateConverter2().convert(station.location.split(","));
			data.point = AppUtils.toBaiduPoint(new GeoPoint((int) (lngLat[1] * 1E6), (int) (lngLat[0] * 1E6)));
			data.setTitleWindow(true, new WindowTitleSubTitleNarrow(station.stationName,
					station.getLineNamesTruncated(30)));
			data.extras = new Bundle();
			// onExtraInfo reads this index back, so it must equal the station's position in
			// stations.stations.
			data.extras.putInt("index", i);
			overlays.add(data);
		}
		mapController.addMarkers(overlays);
		mapController.zoomToFit(overlays);
	}

	@Override
	protected void onDestroy() {
		// The map controller is released before the base class runs its own teardown.
		mapController.release();
		super.onDestroy();
	}

	@Override
	public void onExtraInfo(Bundle extras) {
		// Taps on windows whose extras lack an index are ignored.
		if (extras == null || !extras.containsKey("index")) {
			return;
		}
		int index = extras.getInt("index");
		if (needResult) {
			Station station = stations.stations.get(index);
			Intent intent = new Intent();
			intent.putExtra("name", station.stationName);
			// The raw location string is returned under xy, not the converted map point.
			intent.putExtra("xy", station.location);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(this, StationDetailActivity.class);
			intent.putExtra("com.draronia.abbusV2.STATION_INDEX", index);
			// The whole list goes along with the index, so the detail screen can look up the
			// station and its neighbours itself.
			intent.putExtra("com.draronia.abbusV2.STATION_LIST", stations);
			startActivity(intent);
		}
	}
}
