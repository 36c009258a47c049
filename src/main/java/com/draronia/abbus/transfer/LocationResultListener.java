/*
 * Acts only on a resolved address. When the address name is a known locate city and a location
 * exists, it records that city for weather, cancels any queued what==1 message, stops locating and
 * closes the locate dialog. The address must be non-null, since its name is read before the
 * location check.
 */
package com.draronia.abbus.transfer;

import android.location.Location;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;

class LocationResultListener implements LocationCallback {
	final TransferTab tab;

	LocationResultListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onLocationChanged(Location location, LocationInfo locationinfo) {
	}

	@Override
	public void onAddressResolved(Location location, Address address) {
		if (ABLocalCityConfig.isLocateCityExist(address.getName()) 
				&& location != null) {
			AbbusApplication.getInstance().getWeatherManager()
					.setLocatedCity(address.getName());
			// Removing the message keeps TransferTabHandler from later stopping the locate and
			// reporting it as failed.
			if (tab.handler.hasMessages(1))
				tab.handler.removeMessages(1);
			AbbusApplication.getInstance().getDbHelper().stopLocation();
			tab.locateWidget.dismiss(tab.locateDialog);
		}
	}

	@Override
	public void onLocationFailed() {
	}
}
