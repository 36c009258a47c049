// Stands in for the Baidu map SDK's overlayutil WalkingRouteOverlay: a walking route as a line with start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine routeLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		if (points.size() > 1) {
			options.add(new PolylineOptions().points(points));
		}
		// A null start or terminal icon leaves that marker out in this stub; Baidu's overlayutil
		// falls back to its own start and end icons instead.
		if (!points.isEmpty()) {
			if (getStartMarker() != null) {
				options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
			}
			if (getTerminalMarker() != null) {
				options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()));
			}
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
