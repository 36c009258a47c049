package com.draronia.common.util;

import android.location.Location;

/**
 * Converts between the map's coordinate text, "x,y" as longitude and latitude in decimal degrees,
 * and numbers.
 */
public class CoordinateConverter2 {

	/**
	 * Each text to its number, 0 for a text that is not one: {"116.39", "39.9"} gives
	 * {116.39, 39.9}.
	 */
	public double[] convert(String[] texts) {
		double[] values = new double[texts.length];
		for (int i = 0; i < texts.length; i++) {
			try {
				values[i] = Double.parseDouble(texts[i].trim());
			} catch (RuntimeException e) {
				values[i] = 0;
			}
		}
		return values;
	}

	/**
	 * Each number to its text: {longitude, latitude} gives {"x", "y"}.
	 */
	public String[] convert(double[] values) {
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			texts[i] = String.valueOf(values[i]);
		}
		return texts;
	}

	/**
	 * The position of a fix as "x,y".
	 */
	public String convert(Location location) {
		return toMapXY(location.getLatitude(), location.getLongitude());
	}

	public String toMapXY(double latitude, double longitude) {
		return longitude + "," + latitude;
	}
}
