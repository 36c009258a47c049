package com.draronia.abbus.map.picker;

import com.draronia.abbus.map.ReverseGeocodeHelper;
import com.draronia.abbus.types.POI;

/**
 * The outcome of picking a point on the map: the place, or why it cannot be used.
 */
public class LocationPickResult {
	private POI poi;
	private String message;

	/**
	 * A point in another city is refused with the hint to pick one in the current city.
	 */
	public LocationPickResult(ReverseGeocodeHelper address) {
		if (address.isDifferentCity()) {
			message = address.getSelectHint();
		} else {
			poi = address.toPoi();
		}
	}

	public boolean isFailed() {
		return poi == null;
	}

	public String getMessage() {
		return message;
	}

	public POI getPoi() {
		return poi;
	}
}
