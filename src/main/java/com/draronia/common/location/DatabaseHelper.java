package com.draronia.common.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.CityConfig;
import com.draronia.abbus.types.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The location service: asks Android's LocationManager for GPS and network fixes, keeps the last
 * one, and hands each fix and then its address to the registered callbacks until stopped.
 */
public class DatabaseHelper implements LocationListener {

	/** A fix older than this is stale and a caller should locate again. */
	private static final long LOCATION_MAX_AGE = 2 * 60 * 1000;

	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();
	private boolean running;
	private boolean resolving;
	private Location lastLocation;
	private long lastLocationTime;

	public DatabaseHelper(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(app, Locale.CHINA);
	}

	/**
	 * Adds the callback (none when null) and starts locating if it is not running. Without an
	 * enabled GPS or network provider, or without permission, the callbacks hear of the failure
	 * and are dropped.
	 */
	public void requestLocation(LocationCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
		if (running) {
			return;
		}
		boolean started = false;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
					started = true;
				}
			}
		} catch (RuntimeException e) {
			// no permission or no such provider
			started = false;
		}
		running = started;
		if (!started) {
			List<LocationCallback> failed = new ArrayList<LocationCallback>(callbacks);
			callbacks.clear();
			for (LocationCallback cb : failed) {
				cb.onLocationFailed();
			}
		}
	}

	/**
	 * Stops the updates and forgets all callbacks; the last fix stays.
	 */
	public void stopLocation() {
		callbacks.clear();
		if (running) {
			running = false;
			locationManager.removeUpdates(this);
		}
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * True when there is no fix yet or the last one is too old to use.
	 */
	public boolean isLocationExpired() {
		return lastLocation == null || System.currentTimeMillis() - lastLocationTime > LOCATION_MAX_AGE;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
		lastLocationTime = System.currentTimeMillis();
		LocationInfo info = new LocationInfo(location.getProvider());
		for (LocationCallback cb : new ArrayList<LocationCallback>(callbacks)) {
			cb.onLocationChanged(location, info);
		}
		if (!resolving && !callbacks.isEmpty()) {
			resolving = true;
			new Thread(new AddressResolver(location)).start();
		}
	}

	/**
	 * Looks up the address of a fix off the main thread; only a found address reaches the
	 * callbacks.
	 */
	private class AddressResolver implements Runnable {
		private final Location location;

		AddressResolver(Location location) {
			this.location = location;
		}

		@Override
		public void run() {
			Address address = null;
			try {
				List<android.location.Address> found = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					android.location.Address a = found.get(0);
					String city = CityConfig.listName(a.getLocality());
					address = new Address(location, city, city, a.getSubLocality());
					address.setFormattedAddress(join(a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare()));
				}
			} catch (Exception e) {
				// no geocoder or no network: no address
			}
			handler.post(new AddressDelivery(location, address));
		}
	}

	/**
	 * Back on the main thread: hands a found address to the callbacks registered now.
	 */
	private class AddressDelivery implements Runnable {
		private final Location location;
		private final Address address;

		AddressDelivery(Location location, Address address) {
			this.location = location;
			this.address = address;
		}

		@Override
		public void run() {
			resolving = false;
			if (address != null) {
				AbbusApplication.getInstance().getWeatherManager().setAddress(address);
				for (LocationCallback cb : new ArrayList<LocationCallback>(callbacks)) {
					cb.onAddressResolved(location, address);
				}
			}
		}
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
