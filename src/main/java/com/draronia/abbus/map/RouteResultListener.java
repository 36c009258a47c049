/*
 * Handles one walking-route search reply for one RouteDrawer segment. When the reply succeeds, it
 * takes the first route line and puts the exact requested start point in front of the first step's
 * way points. It also adds the exact end point after the last step's way points. It then draws the
 * line with the owner's transparent-marker overlay, so the drawn path reaches both requested
 * points. Failed replies draw nothing, and exceptions while drawing are only logged.
 */
package com.draronia.abbus.map;

import android.util.Log;

import com.draronia.abbus.types.GeoPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

	class RouteResultListener implements WalkingRoutePlanner.RouteListener {
		final RouteDrawer owner;
		private final GeoPoint startPoint;
		private final GeoPoint endPoint;
		RouteResultListener(RouteDrawer owner,
				GeoPoint startPoint, GeoPoint endPoint) {
			this.owner = owner;
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}

		@Override
		public void onRouteResult(WalkingRoutePlanner.WalkingRouteHolder holder) {
			if (holder.isSuccess()) {
				// Only the first route line is drawn; any other route lines in the reply are
				// ignored.
				WalkingRouteLine walkingRouteLine = holder.walkingResult.getRouteLines().get(0);
				LatLng start = toLatLng(startPoint);
				List<LatLng> wayPoints = walkingRouteLine.getAllStep().get(0).getWayPoints();
				// Inserts into the list returned by getWayPoints. If the route has a single step,
				// this line and the append below change the same list.
				wayPoints.add(0, start);
				LatLng end = toLatLng(endPoint);
				List<LatLng> wayPoints2 = walkingRouteLine.getAllStep().get(walkingRouteLine.getAllStep().size() - 1).getWayPoints();
				wayPoints2.add(end);
				try {
					RouteDrawer.TransparentMarkerRouteOverlay walkingRouteOverlay = owner.new TransparentMarkerRouteOverlay(
							owner.mapView.getMap());
					walkingRouteOverlay.setData(walkingRouteLine);
					walkingRouteOverlay.addToMap();
				} catch (Exception e) {
					Log.e("temp", "步行路线错误："+walkingRouteLine.getAllStep().size()+e.toString());
				}
			}
		}
		private LatLng toLatLng(GeoPoint point) {
			return new LatLng(point.getLatitude(), point.getLongitude());
		}
	}
