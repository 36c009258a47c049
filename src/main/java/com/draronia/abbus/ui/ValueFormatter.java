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
	 * Kilograms below 1000, tonnes from 1000 on: 1500 gives "1.5", to go with weightUnit's "吨".
	 */
	public static String formatCompact(float kilograms) {
		return formatFloat(kilograms < 1000 ? kilograms : kilograms / 1000);
	}

	public static String weightUnit(float kilograms) {
		return kilograms < 1000 ? "千克" : "吨";
	}

	/**
	 * Metres below 1000, kilometres with one decimal from 1000 on: 850 gives "850米", 1234 gives
	 * "1.2公里".
	 */
	public static String formatDistance(float metres) {
		return metres < 1000 ? (int) metres + "米" : String.format("%.1f公里", metres / 1000);
	}
}
