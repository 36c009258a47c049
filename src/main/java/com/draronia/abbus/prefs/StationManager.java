package com.draronia.abbus.prefs;

import com.draronia.abbus.types.BusstatResult;

/**
 * Hands the last station lookup of a transfer search to the station picker.
 */
public class StationManager {
	private BusstatResult lastResult;

	public BusstatResult getLastResult() {
		return lastResult;
	}

	public void setResult(BusstatResult result) {
		lastResult = result;
	}
}
