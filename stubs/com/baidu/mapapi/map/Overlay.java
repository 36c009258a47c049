// Stands in for the Baidu map SDK's Overlay: one thing on the map, with the options it was made from.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
	final OverlayOptions options;
	BaiduMap map;
	private Bundle extraInfo;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	public OverlayOptions getOptions() {
		return options;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
