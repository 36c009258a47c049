/*
 * Runs the offline-package flow end to end against the server that Host.startServer provides.
 * Setup fakes a connected Wi-Fi network, mounted external storage with registered StatFs figures,
 * a cleared OfflineDataManager singleton and the download service the application asked to start.
 * Each test downloads a city by tapping the current city on the manager screen and waiting until
 * the package is downloaded or failed. Some tests then point abbus.server at loopback port 9 so
 * that answers must come from the package, and they check engine searches, the city filter, the
 * station history and the line tab's offline switch. Teardown restores the server property.
 */
package com.draronia.ose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.abbus.offlinedata.OfflineData;
import com.draronia.abbus.offlinedata.OfflineDataDownloadManagerFragment;
import com.draronia.abbus.offlinedata.OfflineDataDownloadService;
import com.draronia.abbus.offlinedata.OfflineDataManager;
import com.draronia.abbus.offlinedata.OfflineDataManagerActivity;
import com.draronia.abbus.station.StationInputActivity;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.abbus.transfer.TransferListResult;

import host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Offline packages: downloaded from the manager screen over Wi-Fi, checked by MD5, searched with the network gone. */
@RunWith(RobolectricTestRunner.class)
public class OfflineEngineTest {
	/**
	 * Base URL from Host.startServer, kept so that teardown can restore abbus.server.
	 */
	private String server;
	private final AbbusApplication app = AbbusApplication.getInstance();

	@Before
	public void wifi() throws Exception {
		server = Host.startServer();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage checks on the external directory read these registered block counts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// One app a process on a device: the manager singleton must not keep an earlier test's tasks.
		ReflectionHelpers.setStaticField(OfflineDataManager.class, "instance", null);
		// the application starts the download service at every start
		Robolectric.buildService(OfflineDataDownloadService.class, shadowOf(app).getNextStartedService()).create();
	}

	@After
	public void network() {
		// Undoes the loopback redirect that some tests set, so later tests reach the server again.
		System.setProperty("abbus.server", server);
	}

	/** The manager's city list, as opened from the "me" tab. */
	private Activity manager() {
		// The manager opens with the choose-city radio checked, and the fragment's bundle selects
		// the downloaded tab.
		Intent intent = new Intent(app, OfflineDataManagerActivity.class);
		OfflineDataManagerActivity.OfflineDataManagerActivityIntentData data = new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData();
		data.setCheckedId(R.id.chooseCityRadioBtn);
		OfflineDataDownloadManagerFragment.BundleData bundleData = new OfflineDataDownloadManagerFragment.BundleData();
		bundleData.selectedTab = R.id.hasDownloadRadioBtn;
		data.setBundleData(bundleData);
		intent.putExtra("EXTRA_DOWNLOAD_MANAGER_ACTIVITY_DATA", data);
		return Host.launch(OfflineDataManagerActivity.class, intent);
	}

	/** Taps the current city in the manager's city list and waits for its download. */
	private OfflineData download(String city) throws Exception {
		// The clicked row is the current city, so setting the last city chooses which package is
		// downloaded.
		app.getFavoriteManager().setLastCity(city);
		manager().findViewById(R.id.currentCityRl).performClick();
		OfflineData stored = null;
		// Up to 100 rounds of Host.run(200) until the stored entry exists and is either downloaded
		// or failed; the entry is returned in whatever state it then has, and callers assert that
		// state.
		for (int i = 0; i < 100 && (stored == null || stored.getState() != OfflineData.STATE_DOWNLOADED && stored.getState() != OfflineData.STATE_FAILED); i++) {
			Host.run(200);
			stored = OfflineDataManager.getInstance(app).findDataByCityName(city);
		}
		assertNotNull(stored);
		return stored;
	}

	@Test
	public void downloadedPackageAnswersOffline() throws Exception {
		OfflineData beijing = download("北京");
		assertEquals(OfflineData.STATE_DOWNLOADED, beijing.getState());
		assertEquals("北京 离线数据包下载完成", ShadowToast.getTextOfLatestToast());
		// From here on, server requests go to loopback port 9, so the searches below must be
		// answered from the package.
		System.setProperty("abbus.server", "http://127.0.0.1:9");

		OfflineEngineManager ose = app.getOseInstance();
		LineSearchResult lines = null;
		// The engine may not answer at first, so searchLines is retried up to 50 times with
		// Host.run(100) in between until it returns a result.
		for (int i = 0; i < 50 && lines == null; i++) {
			lines = ose.searchLines("52", 0, 0);
			Host.run(100);
		}
		assertEquals(2, lines.lineList.lines.size());
		assertEquals("52路(北京西站-建国门)", lines.lineList.lines.get(0).busName);
		StationSearchResult stations = ose.searchStations("西单", 0);
		assertEquals("西单", stations.list.getStationNameAt(0));
		// Transfer search from 公主坟 to 国贸, which only has to produce at least one cluster.
		TransferListResult plans = ose.searchTransfers("公主坟", null, "国贸", null, 0, 0, -1);
		assertTrue(plans.transferList.clusters.size() > 0);
		// Tests that used the engine release it at their end.
		ose.release();
	}

	@Test
	public void theCitySearchListsTheMatchingCitiesAndNoProvinceRow() throws Exception {
		app.getFavoriteManager().setLastCity("北京");
		Activity screen = manager();
		EditText search = (EditText) screen.findViewById(R.id.cityEdit);
		ListView found = (ListView) screen.findViewById(R.id.searchCityLv);
		// Host.run(500) gives the filter time to apply before the first row is read.
		search.setText("上海");
		Host.run(500);
		assertEquals("上海", ((OfflineData) found.getAdapter().getItem(0)).name);
		// A query for "全省" must match no row at all.
		search.setText("全省");
		Host.run(500);
		assertEquals(0, found.getAdapter().getCount());
	}

	@Test
	public void damagedPackageIsRefused() throws Exception {
		// a resumed download whose first part arrived damaged
		File part = new File(AppConstants.offlineDataPath, "shanghai.dat.tmp");
		part.getParentFile().mkdirs();
		// The part file starts with text that is not a valid package, and the .cfg file names this
		// server's shanghai URL, so the finished file has to fail the check.
		Files.write(part.toPath(), "city|damaged".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(AppConstants.offlineDataPath, "shanghai.dat.cfg").toPath(),
				(server + "/offline/shanghai.dat").getBytes(StandardCharsets.UTF_8));

		assertEquals(OfflineData.STATE_FAILED, download("上海").getState());
		assertEquals("上海 离线数据包下载失败", ShadowToast.getTextOfLatestToast());
		// After a failure the city must not count as ready for offline use.
		assertFalse(OfflineDataManager.getInstance(app).isOfflineFileReady("上海"));
	}

	@Test
	public void aStopWhoseNameStartsAPlacesNameIsAlsoKeptInTheOfflineHistory() throws Exception {
		download("北京");
		// 西单大悦城, then the stop 西单, both from the list for 西单, searched offline
		for (boolean place : new boolean[] {true, false}) {
			MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra("city", "北京"));
			((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.tab_station);
			Host.run(1000);
			if (place) {
				main.findViewById(R.id.search_mode_switch_view).performClick();
			}
			Activity tab = main.getCurrentActivity();
			// A touch-down on the field opens the input screen, which Host.settle returns.
			tab.findViewById(R.id.edit_station).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			Activity input = Host.settle(tab);
			((EditText) input.findViewById(R.id.edit_station)).setText("西单");
			((StationInputActivity) input).onSearchClick(null);
			Activity list = Host.settle(Host.settle(input));
			ListView rows = (ListView) list.findViewById(R.id.listView);
			// The row's view is built from the adapter so that performItemClick gets a real view.
			int row = place ? rows.getCount() - 1 : 1;
			rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
			Host.settle(list);
		}
		// The history lists the stop before the place, reading at most 5 names.
		assertEquals(Arrays.asList("西单", "西单大悦城"), app.getBusDataManager().listStationNames("北京", new String[] {"_id", "station"}, 5));
		app.getOseInstance().release();
	}

	@Test
	public void theSwitchOnTheLineTabTurnsItsSearchOffline() throws Exception {
		download("北京");
		MainActivity main = Host.launch(MainActivity.class, new Intent().putExtra("city", "北京"));
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.tab_line);
		Host.run(1000);
		System.setProperty("abbus.server", "http://127.0.0.1:9");

		// One click must set search mode 1 and show the offline-mode toast.
		main.findViewById(R.id.search_mode_switch_view).performClick();
		assertEquals(1, app.getOfflineDataManager().getSearchMode());
		assertEquals(main.getString(R.string.set_offline_search_mode), ShadowToast.getTextOfLatestToast());

		Activity tab = main.getCurrentActivity();
		tab.findViewById(R.id.lineEdit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Activity input = Host.settle(tab);
		// the first query starts the engine on the package; its suggestions come once it is up
		for (int i = 0; i < 10 && !Host.visibleTexts(input).toString().contains("北京西站-建国门"); i++) {
			((EditText) input.findViewById(R.id.lineEdit)).setText("52");
			Host.run(500);
		}
		// The failure message includes the texts that were visible, so a miss shows what the
		// screen held instead.
		assertTrue(Host.visibleTexts(input).toString(), Host.visibleTexts(input).toString().contains("北京西站-建国门"));
		app.getOseInstance().release();
	}
}
