/*
 * Drives DatabaseHelper's location flow through Robolectric's shadow LocationManager and Geocoder.
 * A simulated GPS fix must reach the callback, be reverse-geocoded into an Address and make the
 * location count as fresh; after stopLocation, later fixes are ignored while the first stays
 * readable. With both GPS and network disabled, requestLocation must report one failure without
 * any looper idling. The recorder callback collects fixes, addresses and failures into fields that
 * the tests then check.
 */
package com.draronia.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.draronia.abbus.types.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private final List<Location> fixes = new ArrayList<Location>();
	private final List<Address> addresses = new ArrayList<Address>();
	private int failures;

	private final LocationCallback recorder = new LocationCallback() {
		@Override
		public void onLocationChanged(Location location, LocationInfo info) {
			fixes.add(location);
		}

		@Override
		public void onAddressResolved(Location location, Address address) {
			addresses.add(address);
		}

		@Override
		public void onLocationFailed() {
			failures++;
		}
	};

	/**
	 * Builds a fix with 5 m accuracy and the current wall and elapsed times, hands it to the
	 * shadow manager, then idles the main looper so listeners registered there receive it.
	 */
	private void feed(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fixesAndTheirCityReachTheCallbackUntilStopped() throws Exception {
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		DatabaseHelper helper = new DatabaseHelper(app);
		android.location.Address found = new android.location.Address(Locale.CHINA);
		found.setLocality("北京市");
		found.setSubLocality("西城区");
		// The helper's private geocoder field is read so that its shadow returns the prepared 北京市
		// address for any lookup.
		shadowOf((Geocoder) ReflectionHelpers.getField(helper, "geocoder"))
				.setFromLocation(Collections.singletonList(found));
		// Before any fix has arrived, the helper treats its location as expired.
		assertTrue(helper.isLocationExpired());

		helper.requestLocation(recorder);
		feed(39.9, 116.4);
		// The address can arrive after the fix, so this polls up to 100 times at 10 ms, idling the
		// looper each time.
		for (int i = 0; i < 100 && addresses.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, fixes.size());
		// named as the city list names it
		assertEquals("北京", addresses.get(0).getName());
		// The resolved Address carries the fix's own longitude, 116.4.
		assertEquals(116.4, addresses.get(0).getLocation().getLongitude(), 0);
		assertFalse(helper.isLocationExpired());

		helper.stopLocation();
		// After stopLocation, a fix at 40.0 must not reach the callback, and getLastLocation still
		// returns the 39.9 fix.
		feed(40.0, 116.5);
		assertEquals(1, fixes.size());
		assertEquals(39.9, helper.getLastLocation().getLatitude(), 0);
	}

	@Test
	public void withoutAnEnabledProviderTheCallbackHearsOfTheFailure() {
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		new DatabaseHelper(app).requestLocation(recorder);
		// The failure is counted without idling the looper, so requestLocation must call
		// onLocationFailed directly.
		assertEquals(1, failures);
	}
}
