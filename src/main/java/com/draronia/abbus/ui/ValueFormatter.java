package com.draronia.abbus.ui;

import java.text.DecimalFormat;

/**
 * Formats prices, distances and carbon amounts for display.
 */
public class ValueFormatter {

	/**
	 * At most two decimals and no trailing zeros: 2.0 gives "2", 1.50 gives "1.5", 0 gives "0".
	 */
	public static String formatFloat(float value) {
		return new DecimalFormat("0.##").format(value);
	}

	/**
	 * The server's grams below 1000, kilograms from 1000 on: 1500 gives "1.5", to go with weightUnit's "千克".
	 */
	public static String formatCompact(float grams) {
		return formatFloat(grams < 1000 ? grams : grams / 1000);
	}

	public static String weightUnit(float grams) {
		return grams < 1000 ? "克" : "千克";
	}

	/**
	 * Metres below 1000, kilometres with one decimal from 1000 on: 850 gives "850米", 1234 gives
	 * "1.2公里".
	 */
	public static String formatDistance(float metres) {
		return metres < 1000 ? (int) metres + "米" : String.format("%.1f公里", metres / 1000);
	}
}
