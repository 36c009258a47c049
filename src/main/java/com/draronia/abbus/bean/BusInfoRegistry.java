package com.draronia.abbus.bean;

import android.content.Context;

/**
 * Process-wide holder of the application context, registered once at start.
 */
public class BusInfoRegistry {
	private static final BusInfoRegistry instance = new BusInfoRegistry();
	private Context context;

	public static BusInfoRegistry getInstance() {
		return instance;
	}

	public void register(Context context) {
		this.context = context;
	}
}
