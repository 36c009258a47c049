// Stands in for the Baidu map SDK's Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}

	public LatLng getPosition() {
		return ((MarkerOptions) options).getPosition();
	}

	public BitmapDescriptor getIcon() {
		return ((MarkerOptions) options).getIcon();
	}
}
