// Stands in for the Baidu map SDK's WalkingRouteLine: a walking route as steps of way points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {

	public static class WalkingStep {
		private final List<LatLng> wayPoints = new ArrayList<LatLng>();

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}

	private final List<WalkingStep> steps = new ArrayList<WalkingStep>();

	public List<WalkingStep> getAllStep() {
		return steps;
	}
}
