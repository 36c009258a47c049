/*
 * Shows the stations of a StationList and a landmark as markers on a Baidu map. onCreate reads
 * both from the intent, sets up a MapController around the map view, builds one numbered marker
 * per station plus a landmark marker, adds them and selects the landmark. Each station marker
 * keeps its zero-based list index in its extras; when MapController reports extra info, that index
 * and the full list open StationDetailActivity. refreshOverlays swaps the current markers for a
 * freshly built set.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitleSubTitleNarrow;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ListUtils;
import com.baidu.mapapi.map.MapView;
import com.eltanix.ui.QianyuUICommon;

import java.util.ArrayList;

public class AddressMapActivity extends BaseMapActivity implements MapController.ExtraInfoListener {

	private StationList stations;
	private StationList.LandMark landMark;
	private MapController overlayManager;
	private ArrayList<OverlayData> overlays;
	private OverlayData landMarkOverlay;
	View.OnTouchListener touchListener = new MapTouchHideKeyboardListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address_map);
		readIntent();
		bindMapView();
		setupMap();
		overlays = buildOverlays();
		addOverlays(overlays);
		showLandMarkOverlay();
	}

	private void readIntent() {
		Intent intent = getIntent();
		// The landmark must be present, because buildOverlays dereferences it even when the
		// station list is empty.
		stations = intent.getParcelableExtra("stationlist");
		landMark = intent.getParcelableExtra("landmark");
		setTitle(intent.getStringExtra("title"));
	}

	@Override
	protected void onDestroy() {
		// Releases the controller built in setupMap, so onCreate must have reached setupMap.
		overlayManager.release();
		super.onDestroy();
	}

	private void bindMapView() {
		mapView = (MapView) findViewById(R.id.mapView);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void setupMap() {
		overlayManager = new MapController(mapView);
		overlayManager.setLocateButtonVisible(true);
		overlayManager.enableMyLocation(true);
		overlayManager.zoomTo(14.0F);
		overlayManager.setMapLoadedCallback(new MapRefreshCallback(this));
		overlayManager.setExtraInfoListener(this);
	}

	private void showLandMarkOverlay() {
		// landMarkOverlay is reassigned on every build, so this selects the marker from the most
		// recent buildOverlays call.
		overlayManager.selectOverlay(landMarkOverlay);
	}

	private void addOverlays(ArrayList<OverlayData> overlays) {
		overlayManager.addMarkers(overlays);
	}

	/**
	 * 刷新覆盖物
	 */
	final void refreshOverlays() {
		// Before overlays is built, nothing is removed or added again. The icons are recycled once
		// added, so the overlays are built again.
		if (overlays != null) {
			overlayManager.removeMarkers(overlays);
			overlays = buildOverlays();
			addOverlays(overlays);
		}
	}

	private ArrayList<OverlayData> buildOverlays() {
		ArrayList<OverlayData> OverlayItems = new ArrayList<OverlayData>();
		// With no stations only the landmark marker is built.
		if (isStationListEmpty()) {//如果公交列表数据为空，我们什么都不做
		} else {
			OverlayData markerItemData = null;
			int index = 0;
			for (Station station : stations.stations) {
				markerItemData = new OverlayData();
				OverlayItems.add(markerItemData);
				// index counts from 1 for the number drawn on the marker, e.g. the third station
				// shows "3", while its extras store index - 1 = 2 to match its list position.
				index++;
				// The converter's output is read as longitude at 0 and latitude at 1, then scaled
				// to whole millionths of a degree, e.g. 39.915 becomes 39915000.
				double[] locations = new CoordinateConverter2().convert(station.location.split(","));
				markerItemData.point = AppUtils.toBaiduPoint(new GeoPoint((int) (locations[1] * 1E6), (int) (locations[0] * 1E6)));

				// Type 0 gets the bus marker and every other type the subway marker, each with the
				// station number drawn on it.
				markerItemData.icon = UiHelper
						.createWatermarkBitmap(
								this,
								station.getType() == 0 ? R.drawable.map_marker_bus
										: R.drawable.map_marker_subway,
								String.valueOf(index));

				String stationTypeText = station.getType() == 0 ? "公交站" : "地铁站";

				// The info window shows name and type, the line names from
				// getLineNamesTruncated(30), and a go-to-detail arrow.
				markerItemData.setTitleWindow(true,
						new WindowTitleSubTitleNarrow(
								"站点：" + station.stationName + "-"
										+ stationTypeText, station
										.getLineNamesTruncated(30),
										R.drawable.icon_arrow_goto_statin_detail));
				markerItemData.extras = new Bundle();
				markerItemData.extras.putInt("index", index - 1);

			}

		}

		// The landmark marker is always appended last, carries no extras, and is placed from its
		// "lng,lat" text.
		landMarkOverlay = new OverlayData();
		OverlayItems.add(landMarkOverlay);
		landMarkOverlay.point = AppUtils.parseLatLng(landMark.lng + ","
				+ landMark.lat);
		landMarkOverlay.order = R.drawable.map_marker_landmark;
		landMarkOverlay.setTitleWindow(true, new WindowTitleSubTitleNarrow(
				landMark.name, landMark.description));

		return OverlayItems;
	}

	@Override
	public void onExtraInfo(Bundle extras) {
		// Only station markers carry an "index" extra, so extra info from the landmark marker is
		// ignored.
		if(extras != null && extras.containsKey("index"))
			openStationDetail(extras.getInt("index"));
	}
	private void openStationDetail(int index) {
		Intent intent = new Intent(this, StationDetailActivity.class);
		intent.putExtra("com.draronia.abbusV2.STATION_INDEX", index);
		intent.putExtra("com.draronia.abbusV2.STATION_LIST", stations);
		startActivity(intent);
	}
	private boolean isStationListEmpty() {
		return stations == null || ListUtils.isEmpty(stations.stations);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
		case QianyuUICommon.SR_RESULT_OK:
			break;

		default:
			break;
		}
	}
}
