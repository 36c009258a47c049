package com.draronia.common.location;

import android.location.Location;

import com.draronia.abbus.types.Address;

/**
 * Receives what the location service finds: each fix, then the address of a fix, or a failure.
 */
public interface LocationCallback {

	void onLocationChanged(Location location, LocationInfo info);

	void onAddressResolved(Location location, Address address);

	void onLocationFailed();
}
