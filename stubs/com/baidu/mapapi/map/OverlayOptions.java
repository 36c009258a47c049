// Stands in for the Baidu map SDK's OverlayOptions: what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	Overlay newOverlay() {
		return new Overlay(this);
	}
}
