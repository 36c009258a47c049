/*
 * Draws walking routes for a list of start/end segments on a MapView. setRoutes stores the list,
 * and drawRoutes starts one WalkingRoutePlanner search for each segment, in list order. Each
 * search gets its own RouteResultListener, which draws the result with
 * TransparentMarkerRouteOverlay. That overlay swaps the start and terminal markers for a
 * transparent drawable, so only the route line shows. If routes is null or was never set, nothing
 * is drawn.
 */
package com.draronia.abbus.map;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.GeoPoint;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;

import java.util.List;

public class RouteDrawer {
	/**
	 * Package-private so RouteResultListener can reach the map when it builds the overlay.
	 */
	MapView mapView;

	public RouteDrawer(MapView mapView) {
		this.mapView = mapView;
	}

	public static class RouteSegment {
		public GeoPoint start, end;

		public RouteSegment(GeoPoint start, GeoPoint end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * A non-static inner class, so it needs an enclosing RouteDrawer; the listener creates it with
	 * owner.new.
	 */
	class TransparentMarkerRouteOverlay extends WalkingRouteOverlay {

		public TransparentMarkerRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.bg_transparente);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.bg_transparente);
		}
	}

	private List<RouteSegment> routes;

	public void setRoutes(List<RouteSegment> routes) {
		this.routes = routes;
	}

	public void drawRoutes() {
		if (routes != null) {
			for (RouteSegment route : routes) {
				searchRoute(route.start, route.end);
			}
		}
	}

	private void searchRoute(GeoPoint start, GeoPoint end) {
		
		// Each segment gets a new planner and a listener that carries the segment's own endpoints,
		// so each reply is matched to its segment.
		WalkingRoutePlanner routePlanner = new WalkingRoutePlanner();
		routePlanner.setListener(new RouteResultListener(this,start,end));
		routePlanner.searchWalkingRoute(start, end);
	}

}
