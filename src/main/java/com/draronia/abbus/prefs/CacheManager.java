package com.draronia.abbus.prefs;

import com.draronia.abbus.station.Station;

/**
 * What the screens hand each other while the app runs: the last typed line and station words, a
 * start or end station waiting for the transfer tab, and a few one-shot flags.
 */
public class CacheManager {
	private String lineWord = "";
	private String stationWord = "";
	private boolean hasStartStation;
	private Station startStation;
	private String startName;
	private boolean hasEndStation;
	private Station endStation;
	private String endName;
	private boolean skipLocate;
	private boolean cityChanged;
	private boolean exchangeTravel;

	/**
	 * Forgets the words and the waiting stations, as on a city switch or on exit.
	 */
	public void clearCache() {
		lineWord = "";
		stationWord = "";
		setHasStartStation(false);
		setStartStation(null);
		setHasEndStation(false);
		setEndStation(null);
	}

	public void setSearchText(String word) {
		lineWord = word;
	}

	public String getLastLineQuery() {
		return lineWord;
	}

	public void setStationWord(String word) {
		stationWord = word;
	}

	public String getStationWord() {
		return stationWord;
	}

	public boolean hasStartStation() {
		return hasStartStation;
	}

	public void setHasStartStation(boolean has) {
		hasStartStation = has;
	}

	public Station getStartStation() {
		return startStation;
	}

	public void setStartStation(Station station) {
		startStation = station;
	}

	public void setStartName(String name) {
		startName = name;
	}

	public boolean hasEndStation() {
		return hasEndStation;
	}

	public void setHasEndStation(boolean has) {
		hasEndStation = has;
	}

	public Station getEndStation() {
		return endStation;
	}

	public void setEndStation(Station station) {
		endStation = station;
	}

	public void setEndName(String name) {
		endName = name;
	}

	public boolean shouldSkipLocate() {
		return skipLocate;
	}

	public void setSkipLocate(boolean skip) {
		skipLocate = skip;
	}

	public void setCityChanged(boolean changed) {
		cityChanged = changed;
	}

	public void setExchangeTravel(boolean exchange) {
		exchangeTravel = exchange;
	}
}
