package com.draronia.abbus.prefs;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.GeoPoint;

/**
 * Answers from the city list whether the user's city has coordinate data (map, nearby lines,
 * reminders and stop positions need it) and where a city's centre lies.
 */
public class CityDataManager {
	private final AbbusApplication app;

	public CityDataManager(AbbusApplication app) {
		this.app = app;
	}

	/**
	 * False when the current city is not in the city list.
	 */
	public boolean hasCoordinates() {
		ABCity city = ABLocalCityConfig.getAbCityByName(app.getFavoriteManager().getLastCity());
		return city != null && city.isHasCoor();
	}

	/**
	 * Null when the city is unknown or the list gives it no centre.
	 */
	public GeoPoint getCityCenter(String cityName) {
		ABCity city = ABLocalCityConfig.getAbCityByName(cityName);
		if (city == null || city.getCenter() == null) {
			return null;
		}
		return new GeoPoint(city.getCenter()[0], city.getCenter()[1]);
	}
}
