package com.draronia.abbus.prefs;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.config.ABProvince;
import com.draronia.abbus.config.SerializerTool;
import com.draronia.abbus.types.GeoPoint;

import java.util.List;

/**
 * Answers from the city list whether the user's city has coordinate data (map, nearby lines,
 * reminders and stop positions need it) and where a city's centre lies.
 */
public class CityDataManager {
	private final AbbusApplication app;
	private List<ABProvince> provinces;

	public CityDataManager(AbbusApplication app) {
		this.app = app;
	}

	/**
	 * False when the current city is not in the city list.
	 */
	public boolean hasCoordinates() {
		ABCity city = findCity(app.getFavoriteManager().getLastCity());
		return city != null && city.isHasCoor();
	}

	/**
	 * The city as the "cities" asset gives it, with its coordinate flag and centre.
	 */
	private ABCity findCity(String cityName) {
		if (provinces == null) {
			provinces = new SerializerTool().deSerializerAllCities(app);
		}
		for (ABProvince province : provinces) {
			for (ABCity city : province.cities) {
				if (city.getName().equals(cityName)) {
					return city;
				}
			}
		}
		return null;
	}

	/**
	 * Null when the city is unknown or the list gives it no centre.
	 */
	public GeoPoint getCityCenter(String cityName) {
		ABCity city = findCity(cityName);
		if (city == null || city.getCenter() == null) {
			return null;
		}
		return new GeoPoint(city.getCenter()[0], city.getCenter()[1]);
	}
}
