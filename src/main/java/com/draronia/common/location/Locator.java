package com.draronia.common.location;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.Address;

/**
 * Keeps the newest fix of its own location service in locations[0]. lock() stops the updates so
 * the slot holds still while it is read; unlock() starts them again.
 */
public class Locator implements LocationCallback {

	public static Location[] locations = new Location[1];

	private final DatabaseHelper service = new DatabaseHelper(AbbusApplication.getInstance());

	public Locator() {
		service.requestLocation(this);
	}

	public void lock() {
		service.stopLocation();
	}

	public void unlock() {
		service.requestLocation(this);
	}

	@Override
	public void onLocationChanged(Location location, LocationInfo info) {
		locations[0] = location;
	}

	@Override
	public void onAddressResolved(Location location, Address address) {
	}

	@Override
	public void onLocationFailed() {
	}
}
