/*
 * Robolectric tests that start the app from its launcher intent and follow it screen by screen,
 * against the server Host starts before each test. Each step hands the current activity to
 * Host.settle and checks the type and texts of the activity it returns. Saved city and guide flags
 * are set through the favourite manager to pick which screen boot opens. One test writes an old
 * version-5 database file and queries the favourites through the data manager.
 */
package com.draronia.abbus.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.draronia.abbus.bus.boot.BootActivity;
import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.station.AddressActivity;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.transfer.TransferTab;

import host.Host;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The app as a user starts it: boot, city list, main screen with its tabs, guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void startServer() throws Exception {
		Host.startServer();
	}

	/**
	 * Launches BootActivity with the MAIN/LAUNCHER intent a home screen sends and returns the
	 * activity Host.settle yields, which callers check by type.
	 */
	private static Activity boot() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Host.settle(Host.launch(BootActivity.class, launcher));
	}

	/**
	 * Typing the name filters the list, and Host.run(300) gives the filter time. Exactly one match
	 * is required before its row is clicked, and the method returns what Host.settle yields
	 * afterwards.
	 */
	private static Activity chooseCity(Activity cityList, String city) throws Exception {
		((EditText) cityList.findViewById(R.id.cityNameEdit)).setText(city);
		Host.run(300);
		ListView list = (ListView) cityList.findViewById(R.id.cityLv);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return Host.settle(cityList);
	}

	/**
	 * With no saved city, boot lands on the city list. Typing "sh" and then a name that matches
	 * nothing checks that the second filter empties the list.
	 */
	@Test
	public void firstStartListsTheCitiesAndAChosenCityOpensTheMainScreen() throws Exception {
		Activity screen = boot();
		assertTrue(screen instanceof SwitchCityActivity);
		List<String> texts = Host.visibleTexts(screen);
		assertTrue(texts.toString(), texts.contains("北京") && texts.contains("上海"));

		// a name that matches nothing leaves no earlier match in the list
		((EditText) screen.findViewById(R.id.cityNameEdit)).setText("sh");
		((EditText) screen.findViewById(R.id.cityNameEdit)).setText("火星市");
		Host.run(300);
		assertEquals(0, ((ListView) screen.findViewById(R.id.cityLv)).getAdapter().getCount());
		// Picking 上海 must store it as the current city and open a main screen that has at least
		// four tabs and shows the city name.
		screen = chooseCity(screen, "上海");
		assertTrue(screen instanceof MainActivity);
		assertEquals("上海", AbbusApplication.getInstance().getFavoriteManager().getCity());
		TabHost tabs = ((MainActivity) screen).getTabHost();
		assertTrue(tabs.getTabWidget().getTabCount() >= 4);
		assertTrue(Host.visibleTexts(screen).toString(), Host.visibleTexts(screen).contains("上海"));
	}

	@Test
	public void theRealTimeTabSwitchesAmongTheRealTimeCities() throws Exception {
		// With a last city saved and setGuidePageShown(false), boot opens MainActivity, which the
		// cast relies on.
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		AbbusApplication.getInstance().getFavoriteManager().setGuidePageShown(false);
		MainActivity main = (MainActivity) boot();
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.tab_wherebus);
		Host.run(1000);
		main.findViewById(R.id.change_city_panel).performClick();
		Activity cities = Host.settle(main);
		assertTrue(cities instanceof SwitchNextBusCityActivity);
		assertTrue(Host.visibleTexts(cities).toString(), Host.visibleTexts(cities).contains("上海"));
		ListView list = (ListView) cities.findViewById(R.id.listView);
		// Every row is scanned, null items are skipped, and the row whose ABCity name is 上海 is
		// clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ABCity city = (ABCity) list.getAdapter().getItem(i);
			if (city != null && "上海".equals(city.getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertTrue(Host.settle(cities) instanceof MainActivity);
		assertEquals("上海", AbbusApplication.getInstance().getFavoriteManager().getCity());
	}

	@Test
	public void aChosenCityShowsTheGuideOnceThenTheMainScreen() throws Exception {
		// Two boots with the same saved city: the first shows the guide, and after
		// setGuidePageShown(false) the second opens the main screen.
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		assertTrue(boot() instanceof GuidePageActivity);
		AbbusApplication.getInstance().getFavoriteManager().setGuidePageShown(false);
		assertTrue(boot() instanceof MainActivity);
	}

	@Test
	public void aPlaceSetAsStartOpensTheTransferTabOnTheMainScreen() throws Exception {
		// MainActivity is launched directly with city extra 北京, skipping boot.
		MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra("city", "北京"));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab);
		tabs.check(R.id.tab_station);
		Host.run(1000);
		StationList.LandMark place = new StationList.LandMark();
		place.name = "西单大悦城";
		place.lng = "116.3741";
		place.lat = "39.9072";
		// The LandMark carries its name and coordinates as strings, is passed as the "LandMark"
		// extra, and the address screen gets 2000 ms to load.
		Activity address = Host.launch(AddressActivity.class, new Intent().putExtra("LandMark", place));
		Host.run(2000);
		address.findViewById(R.id.start_station_set).performClick();

		// Android finds the main screen by the intent's action and hands the intent to the open one
		Intent sent = shadowOf(address).getNextStartedActivity();
		// After checking that PackageManager resolves the sent intent to MainActivity, the test
		// calls the protected onNewIntent by reflection to hand the intent to the open screen.
		assertEquals(MainActivity.class.getName(),
				main.getPackageManager().resolveActivity(sent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, sent));
		Host.run(1000);
		// The place must switch the checked tab to transfer, make TransferTab the current child
		// activity and show the place name.
		assertEquals(R.id.tab_transfer, tabs.getCheckedRadioButtonId());
		assertTrue(main.getCurrentActivity() instanceof TransferTab);
		assertTrue(Host.visibleTexts(main).toString(), Host.visibleTexts(main).contains("西单大悦城"));
	}

	@Test
	public void anUpdateFromAVersionFiveInstallKeepsTheFavourites() throws Exception {
		// Writes abbusV2.db by hand with the old favorite and favorite_data tables, one favourite
		// row and user version 5. The query below must still find that row.
		File path = AbbusApplication.getInstance().getDatabasePath("abbusV2.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, hash TEXT NOT NULL, type INTEGER NOT NULL,"
				+ " title TEXT, subtitle TEXT, city TEXT NOT NULL, created INTEGER NOT NULL, query_index INTEGER)");
		old.execSQL("CREATE TABLE favorite_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, favorite_id INTEGER NOT NULL,"
				+ " city TEXT NOT NULL, data TEXT NOT NULL)");
		old.execSQL("INSERT INTO favorite VALUES (1, 'h', 2, '西单', '', '北京', 0, 0)");
		// The data column holds XML for a transfer favourite; binding it as an argument keeps its
		// quotes and brackets out of the SQL text.
		old.execSQL("INSERT INTO favorite_data VALUES (1, 1, '北京', ?)",
				new Object[] { "<TransferJ><count>1</count><stat><statName>西单</statName></stat></TransferJ>" });
		old.setVersion(5);
		old.close();

		// An empty filter map and null are passed, and exactly one row must come back: the row
		// inserted above.
		Cursor favorites = AbbusApplication.getInstance().getBusDataManager().queryFavorites(new HashMap<String, String>(), null);
		assertEquals(1, favorites.getCount());
		favorites.close();
	}
}
