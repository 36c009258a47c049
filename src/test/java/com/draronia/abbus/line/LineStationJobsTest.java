/*
 * Drives the app's line, station, real-time bus and subway screens under Robolectric against the
 * stub server, asserting on the texts, list rows and map markers they show. Tests either start
 * from a main tab or launch one screen directly. Before each test the city is reset to 北京, the
 * guide page flag is cleared and the NextBusLoader singleton is replaced with a new instance. The
 * helpers build on each other: tab boots the app and checks a tab, touch and pick act on a view
 * and then follow the screen that opens, type sets text and waits for the answer, and shown joins
 * visible texts for contains checks.
 */
package com.draronia.abbus.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.boot.BootActivity;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.NextBusLoader;
import com.draronia.abbus.station.AddressActivity;
import com.draronia.abbus.station.AddressMapActivity;
import com.draronia.abbus.station.AroundStationActivity;
import com.draronia.abbus.station.StationDetailActivity;
import com.draronia.abbus.station.StationInputActivity;
import com.draronia.abbus.station.StationListActivity;
import com.draronia.abbus.station.StationSearchTab;
import com.draronia.abbus.subway.SubwayTextActivity;
import com.draronia.abbus.wherebus.WhereBusTab;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Lines, stations, real-time buses and the subway, each job from its tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LineStationJobsTest {

	/**
	 * Class-level and static, so one stub server serves every test of this class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void beijing() throws Exception {
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		// Cleared each time, so every test boots with the flag false whatever an earlier test
		// left.
		AbbusApplication.getInstance().getFavoriteManager().setGuidePageShown(false);
		// One app a process on a device: the loader singleton must not keep an earlier test's app.
		ReflectionHelpers.setStaticField(NextBusLoader.class, "instance", ReflectionHelpers.callConstructor(NextBusLoader.class));
	}

	/**
	 * JUnit makes a new instance for each test, so this stays null until tab runs in that test.
	 */
	private MainActivity main;

	/** Starts the app as the launcher does and opens one of the main screen's tabs. */
	private Activity tab(int id) throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The cast requires that settling from the boot screen ends on MainActivity; any other
		// final screen throws ClassCastException here.
		main = (MainActivity) Host.settle(Host.launch(BootActivity.class, launcher));
		((RadioGroup) main.findViewById(R.id.main_tab)).check(id);
		Host.run(1000);
		// Returns the activity hosted for the checked tab, not main, so callers such as touch look
		// up that tab's views.
		return main.getCurrentActivity();
	}

	/** Follows the screens opened from this one, also those opened once the server has answered. */
	private static Activity follow(Activity screen) throws Exception {
		// The second settle starts from the screen the first one reached, so a chain of two
		// openings ends on the later screen.
		return Host.settle(Host.settle(screen));
	}

	/** Touches a search box as the user does, and follows the screen it opens. */
	private static Activity touch(Activity screen, int id) throws Exception {
		// A lone ACTION_DOWN at (0, 0) reaches the view's touch handling, which performClick would
		// bypass; no ACTION_UP follows.
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return follow(screen);
	}

	private static Activity type(Activity screen, int id, String text) throws Exception {
		((EditText) screen.findViewById(id)).setText(text);
		// Waits 2000 ms of host time so results fetched on the text change are on screen before
		// the caller reads it.
		Host.run(2000);
		return screen;
	}

	private static String shown(Activity screen) {
		// Newline-joined, so one contains check can match a text from any visible view, e.g. 52路
		// inside a suggestion row.
		return String.join("\n", Host.visibleTexts(screen));
	}

	private static Activity pick(Activity screen, int listId, int position) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// Polls up to 20 times at 500 ms, 10 s in all, for an adapter that a server answer fills;
		// if none arrives, the next line throws NullPointerException.
		for (int i = 0; i < 20 && list.getAdapter() == null; i++) {
			Host.run(500);
		}
		// getView with no recycled view builds a fresh row for the click; position is passed both
		// as position and as id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return follow(screen);
	}

	/** Sets a reminder on the stop of the line, as the reminder button of its detail does. */
	private static void remind(String line, int stop) throws Exception {
		Activity input = Host.launch(LineReminderInputActivity5_5_5.class, new Intent().putExtra("line_name", line));
		Host.run(2000);
		ListView stations = (ListView) input.findViewById(R.id.stationLv);
		// stop is a zero-based row, e.g. 3 picks the fourth stop; it is selected before
		// add_reminder is clicked, so the two clicks must stay in this order.
		stations.getAdapter().getView(stop, null, stations).performClick();
		input.findViewById(R.id.add_reminder).performClick();
	}

	/** Where the markers of the screen's map are. */
	private static List<LatLng> markers(Activity screen) {
		List<LatLng> places = new ArrayList<LatLng>();
		for (Overlay overlay : ((MapView) screen.findViewById(R.id.mapView)).getMap().getOverlays()) {
			// Only Marker overlays count; any other overlay on the map is skipped.
			if (overlay instanceof Marker) {
				places.add(((Marker) overlay).getPosition());
			}
		}
		return places;
	}

	@Test
	public void lineSearchGoesFromTheTabThroughSuggestionsAndDirectionsToTheStops() throws Exception {
		// The reminder is saved before the tab opens, so the line search runs with a reminder on
		// 52路 in place.
		remind("52路", 3);
		Activity input = touch(tab(R.id.tab_line), R.id.lineEdit);
		assertTrue(input instanceof LineSearchInputActivity);
		assertTrue(shown(type(input, R.id.lineEdit, "52")).contains("52路"));

		type(input, R.id.lineEdit, "52路");
		((LineSearchInputActivity) input).onSearchClick(null);
		Activity list = follow(input);
		assertTrue(list instanceof LineListActivity);
		assertTrue(shown(list).contains("北京西站→建国门"));
		assertTrue(shown(list).contains("建国门→北京西站"));

		// Position 1 is the second row; the asserts then expect stops of 52路 on the opened detail.
		Activity detail = pick(list, R.id.listView, 1);
		assertTrue(detail instanceof LineDetailActivity);
		assertTrue(shown(detail).contains("军事博物馆"));
		assertTrue(shown(detail).contains("北京西站"));
	}

	@Test
	public void anUnknownLineShowsNothingFoundAndAnEmptyFieldAsksForALine() throws Exception {
		Activity input = touch(tab(R.id.tab_line), R.id.lineEdit);
		assertTrue(shown(type(input, R.id.lineEdit, "999路")).contains("未找到相关线路"));

		// With an empty field the search must show the input_line toast rather than open a list.
		type(input, R.id.lineEdit, "");
		((LineSearchInputActivity) input).onSearchClick(null);
		assertEquals(input.getString(R.string.input_line), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRealTimeTabListsTheCitysLinesAndOpensOneWithItsStopsAndBusesOnTheMap() throws Exception {
		// Set before tab, so the app boots with 上海 as its city and the real-time tab lists that
		// city's lines.
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("上海");
		Activity tab = touch(tab(R.id.tab_wherebus), R.id.busLineEdit);
		assertTrue(tab instanceof WhereBusTab);
		// The first touch left WhereBusTab in place, as asserted; the list texts are checked after
		// this second touch.
		touch(tab, R.id.busLineEdit);
		assertTrue(shown(tab).contains("上海 目前共有"));
		assertTrue(shown(tab).contains("71路"));

		// 20路, not followed, with a reminder on one of its stops, for a rider at 南京东路: the located stop shows its
		// buses before the refresh timer comes round (10 s), and the timer runs
		remind("20路", 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2381);
		fix.setLongitude(121.4840);
		// Fed straight to the app's location listener rather than through LocationManager, so no
		// provider needs enabling.
		AbbusApplication.getInstance().getDbHelper().onLocationChanged(fix);
		ListView lines = (ListView) tab.findViewById(R.id.lineListView);
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		Host.run(500);
		// The click only records the started intent; launching it by hand here builds the detail
		// screen.
		LineDetailActivity detail = (LineDetailActivity) Host.launch(LineDetailActivity.class, shadowOf(tab).getNextStartedActivity());
		// the main looper's clock stands still meanwhile, so the timer cannot come round
		for (int i = 0; i < 50 && (detail.lineAdapter == null || detail.lineAdapter.getCurrentStation() == null
				|| "车辆信息加载中...".equals(detail.lineAdapter.getCurrentStation().loadingText)); i++) {
			// Each round runs only what is already due on the main looper, and the real 100 ms
			// sleep lets worker threads post back; 50 rounds bound the wait at about 5 s.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals("南京东路", detail.lineAdapter.getCurrentStation().stationName);
		assertNotEquals("车辆信息加载中...", detail.lineAdapter.getCurrentStation().loadingText);
		assertEquals("添加下一站提醒", ((Button) detail.findViewById(R.id.buttonbar).findViewWithTag("reminder")).getText());
		assertNotNull(detail.refreshPopup);
		int stops = detail.lineData.getBusLine().stations.size();
		assertTrue(stops > 0);
		// the buses coming to the stop tapped: reported just now, each due within the hour
		LineDetailAdapter stations = detail.lineAdapter;
		// Taps the last stop, row stops - 1; a throwaway FrameLayout serves as parent so the
		// adapter can inflate the row outside the list.
		stations.getView(stops - 1, null, new FrameLayout(detail)).findViewById(R.id.stationLl).performClick();
		Host.run(2000);
		List<BusOnLine> buses = detail.lineData.getBusLine().realTimeData.lines;
		assertTrue(shown(detail), buses.size() > 0);
		for (BusOnLine bus : buses) {
			// For each bus minutesSince(getArriveTime()) must be 0 and
			// minutesUntil(getLineDetail()) must fall in 0 to 59; getLineDetail also serves as the
			// failure message.
			assertEquals(0, bus.minutesSince(bus.getArriveTime()));
			assertTrue(bus.getLineDetail(), bus.minutesUntil(bus.getLineDetail()) >= 0 && bus.minutesUntil(bus.getLineDetail()) < 60);
		}
		detail.findViewById(R.id.actionbar_buttons).findViewWithTag("map").performClick();
		Activity map = follow(detail);
		assertTrue(map instanceof LineMapActivity);
		List<LatLng> markers = markers(map);
		// Strictly more markers than stops, e.g. 30 stops need at least 31 markers, so something
		// beyond one marker per stop is drawn.
		assertTrue(markers.toString(), markers.size() > stops);
		for (LatLng place : markers) {
			// Every marker must lie within 0.2 degrees of latitude 31.2, that is between 31.0 and
			// 31.4.
			assertEquals(place.toString(), 31.2, place.latitude, 0.2);
		}
	}

	@Test
	public void aLineReminderListsTheStopsOfTheLine() throws Exception {
		Intent intent = new Intent().putExtra("line_name", "27路(动物园-复兴门)");
		Activity reminder = Host.launch(LineReminderInputActivity5_5_5.class, intent);
		Host.run(2000);
		assertTrue(shown(reminder).contains("车公庄"));
	}

	@Test
	public void stationSearchGoesFromTheTabToTheLinesThroughTheStation() throws Exception {
		remind("1路", 3);
		Activity input = touch(tab(R.id.tab_station), R.id.edit_station);
		assertTrue(input instanceof StationInputActivity);
		assertTrue(shown(type(input, R.id.edit_station, "西单")).contains("西单"));

		((StationInputActivity) input).onSearchClick(null);
		Activity detail = follow(input);
		// The search may open the station list or the station detail directly; both paths end on
		// the detail before the asserts.
		if (detail instanceof StationListActivity) {
			detail = pick(detail, R.id.listView, 1);
		}
		assertTrue(detail instanceof StationDetailActivity);
		assertTrue(shown(detail).contains("52路"));
		assertTrue(shown(detail).contains("103路"));
		detail.getWindow().getDecorView().findViewById(R.id.passLineLl).performClick();
		Activity line = follow(detail);
		assertTrue(line instanceof LineDetailActivity);
		assertTrue(shown(line).contains("西单"));
	}

	@Test
	public void anUnknownStationShowsNothingFoundAndAnEmptyFieldAsksForAStation() throws Exception {
		Activity input = touch(tab(R.id.tab_station), R.id.edit_station);
		assertTrue(shown(type(input, R.id.edit_station, "火星站")).contains("未找到"));

		type(input, R.id.edit_station, "");
		((StationInputActivity) input).onSearchClick(null);
		assertEquals(input.getString(R.string.input_station), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlaceNameLeadsToTheStationsNearItAndToTheirMap() throws Exception {
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("上海");
		Activity input = touch(tab(R.id.tab_station), R.id.edit_station);
		type(input, R.id.edit_station, "东方明珠");
		((StationInputActivity) input).onSearchClick(null);
		Activity list = follow(input);
		assertTrue(list instanceof StationListActivity);
		// Picks the last row, count - 1, which the next assert requires to open the address
		// screen.
		Activity address = pick(list, R.id.listView, ((ListView) list.findViewById(R.id.listView)).getCount() - 1);
		assertTrue(address instanceof AddressActivity);
		assertTrue(shown(address).contains("陆家嘴"));
		address.findViewById(R.id.actionbar_buttons).findViewWithTag("map").performClick();
		Activity map = follow(address);
		assertTrue(map instanceof AddressMapActivity);
		assertTrue(markers(map).toString(), markers(map).size() > 1);
		// each marker, added again once the map has loaded, still has its icon
		for (Overlay overlay : ((MapView) map.findViewById(R.id.mapView)).getMap().getOverlays()) {
			// The cast requires every overlay here to be a Marker; any other overlay fails the
			// test with ClassCastException.
			assertNotNull(((Marker) overlay).getIcon());
		}
	}

	@Test
	public void stationsAroundMeAreListedFromWhereIAm() throws Exception {
		StationSearchTab tab = (StationSearchTab) tab(R.id.tab_station);
		tab.onPositionClick(null);
		Activity around = follow(tab);
		assertTrue(around instanceof AroundStationActivity);
		LocationManager manager = (LocationManager) around.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the fix is simulated, so the screen's location request
		// can receive it.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9072);
		fix.setLongitude(116.3741);
		// Accuracy of 5 m with the current wall and elapsed times makes the fix both precise and
		// recent.
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
		Host.run(2000);
		assertTrue(shown(around).contains("西单"));
	}

	@Test
	public void theSubwayTimetableListsTheLinesOfTheCity() throws Exception {
		// The city comes as an extra, so this test does not depend on the last-city setting from
		// beijing.
		Activity text = Host.launch(SubwayTextActivity.class, new Intent().putExtra("city", "北京"));
		Host.run(2000);
		assertTrue(shown(text).contains("地铁1号线"));
		// Requires a 05:10 time among the shown timetable texts as well as the line name.
		assertTrue(shown(text).contains("05:10"));
	}
}
