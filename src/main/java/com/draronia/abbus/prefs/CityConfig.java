package com.draronia.abbus.prefs;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;

import java.util.Arrays;

/**
 * Where the user was last located: the located city, its city code and the resolved address.
 */
public class CityConfig {
	private String locatedCity;
	private String cityCode;
	private Address address;

	public String getLocatedCity() {
		return locatedCity;
	}

	public void setLocatedCity(String city) {
		locatedCity = listName(city);
	}

	/**
	 * The city under the city list's name: a located "北京市" is "北京" when the list has 北京.
	 */
	public static String listName(String city) {
		if (city != null && city.endsWith("市")
				&& ABLocalCityConfig.getAbCityByName(city.substring(0, city.length() - 1)) != null) {
			city = city.substring(0, city.length() - 1);
		}
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String code) {
		cityCode = code;
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * Set by the location service each time it resolves the address of a fix.
	 */
	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * True once both a known city and an address have been located.
	 */
	public boolean isLocated() {
		return locatedCity != null && address != null;
	}

	/**
	 * True when the located city is the city the user has chosen, or when no city is located yet.
	 */
	public boolean isCurrentCity() {
		return locatedCity == null
				|| locatedCity.equals(AbbusApplication.getInstance().getFavoriteManager().getLastCity());
	}

	/**
	 * The province whose city list holds the located city, or null.
	 */
	public String getProvinceName() {
		for (int i = 0; i < ABLocalCityConfig.provinces.length; i++) {
			if (Arrays.asList(ABLocalCityConfig.citys[i]).contains(locatedCity)) {
				return ABLocalCityConfig.provinces[i];
			}
		}
		return null;
	}
}
