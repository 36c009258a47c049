// Stand-in for the offline search engine's work: the native library libabose answers each OSE call here, from the city package it was started on.
package server;

import server.CityData.City;

public class OfflineEngine {
	private static City city;

	/** Loads a city package; false when it can't be read. */
	public static boolean init(String path) {
		try {
			city = City.loadPackage(path);
			return true;
		} catch (Exception e) {
			city = null;
			return false;
		}
	}

	public static void destroy() {
		city = null;
	}

	public static String lineAssociate(String word) {
		return TransitSearch.suggestLines(city, word);
	}

	public static String searchline(String word) {
		return TransitSearch.searchLines(city, word, null, true);
	}

	public static String searchCluster(String from, String fromXy, String to, String toXy, int strategy) {
		return TransitSearch.transfer(city, from, fromXy, to, toXy, strategy, true, null);
	}

	public static String stationDetail(String word) {
		return TransitSearch.searchStations(city, word, false, null);
	}

	public static String stationAssociate(String word) {
		return TransitSearch.suggestStations(city, word);
	}
}
