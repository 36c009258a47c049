/*
 * Runs the app's TrafficApi against a local BusServer and checks the parsed results. A fresh
 * TrafficApi is bound to the server's "/guide" URL before every test. The tests cover line,
 * station and suggestion lookups, transfer routes, searches that find nothing, account actions and
 * coin exchange, the version check, real-time buses and offline packages. Errors the server
 * reports reach the test as exceptions, and refused() compares their messages.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.journeyreport.RealTimeDataTask.RealTimeRequest;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.abbus.offlinedata.OfflineDataList;
import com.draronia.abbus.offlinedata.OfflineDataListTask.OfflineDataRequest;
import com.draronia.abbus.personalcenter.GoodsExchangeTask.ExchangeRequest;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.types.VersionData;
import com.draronia.common.http.TrafficApi;

import host.Host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's TrafficApi against the stand-in server, on the server's two cities. */
@RunWith(RobolectricTestRunner.class)
public class BusServerApiTest {
	private TrafficApi api;

	/**
	 * Host.startServer() is called before every test, and each test gets its own TrafficApi on the
	 * URL it returns.
	 */
	@Before
	public void connect() throws Exception {
		api = new TrafficApi(Host.startServer() + "/guide");
	}

	/**
	 * Passes only if the call throws and the message equals info exactly. fail() throws an
	 * AssertionError, which is an Error and not an Exception, so a call that returns normally
	 * escapes the catch and fails the test.
	 */
	private static void refused(Runnable call, String info) {
		try {
			call.run();
			fail("no error for " + info);
		} catch (Exception e) {
			assertEquals(info, e.getMessage());
		}
	}

	@Test
	public void eachCityAnswersItsLinesStationsAndSuggestions() {
		// Each row holds a city, a line name, a station on that line, and a prefix for the
		// suggestion search.
		String[][] cities = { { "北京", "1路", "西单", "天安" }, { "上海", "20路", "人民广场", "南京" } };
		for (String[] c : cities) {
			LineSearchResult lines = api.fetchLineDetailNoXy(c[0], c[1], null);
			assertEquals(2, lines.lineList.lines.size());
			LineList.BusLine line = lines.lineList.lines.get(0);
			// The name must continue with "(" right after the line name, so for "1路" a name like
			// "1路(...)" passes.
			assertTrue(line.busName, line.busName.startsWith(c[1] + "("));
			assertFalse(line.stations.get(line.stations.size() - 1).location.isEmpty());
			Station station = api.fetchStationStats(c[0], c[2], 1, 0, 0, "").list.stations.get(0);
			assertEquals(c[2], station.stationName);
			assertTrue(station.lineNodes.size() >= 2);
			// Searching by the found station's own location must return that station first.
			assertEquals(c[2], api.fetchStationStatsByDist(c[0], station.location, 1, 0).list.stations.get(0).stationName);
			assertTrue(api.fetchCueWords(c[0], c[3], "3").getStations().get(0).stationName.startsWith(c[3]));
		}
	}

	@Test
	public void routesRideDirectOrChangeOnce() {
		TransferList direct = api.queryTransferRoutes("上海", "人民广场", "外滩", null, null, 0, "0", null, "30600", false).transferList;
		assertEquals(1, direct.clusters.get(0).segments.size());
		assertEquals("20路(静安寺-外滩)", direct.clusters.get(0).segments.get(0).buses.get(0).busName);
		TransferList change = api.queryTransferRoutes("北京", "动物园", "国贸", null, null, 1, "0", null, "30600", true).transferList;
		TransferList.BusSegmentData first = change.clusters.get(0).segments.get(0), second = change.clusters.get(0).segments.get(1);
		// The first segment must end where the second begins, so the route changes bus at one
		// shared stop.
		assertEquals(first.endName, second.startName);
		assertEquals("国贸", second.endName);
		// Stops are space-separated and coordinates comma-separated, with two numbers per stop.
		// For example, 3 stops need 6 numbers.
		assertEquals(second.buses.get(0).passDepotName.split(" ").length * 2, second.buses.get(0).passDepotCoordinate.split(",").length);
	}

	@Test
	public void emptySearchFindsNothingAndAnUnknownCityIsRefused() {
		// An unknown line still gives a successful result with an empty list. An unknown city, as
		// in the last call, throws the server's message instead.
		LineSearchResult none = api.fetchLineDetail("北京", "999路", null, null);
		assertTrue(none.result.isSuccess());
		assertEquals(0, none.lineList.lines.size());
		assertEquals(0, api.fetchCueWords("上海", "火星", "3").getStations().size());
		assertEquals(0, api.queryTransferRoutes("北京", "火星", "国贸", null, null, 0, "0", null, "0", false).transferList.clusters.size());
		refused(() -> api.fetchNotices("火星"), "没有这个城市的数据");
	}

	@Test
	public void accountLogsInKeepsItsChangesAndSpendsOnlyTheCoinsItHas() {
		// nanoTime gives a new name on each run, so registration does not meet an account from an
		// earlier run.
		String name = "api" + System.nanoTime();
		api.registerUser(name, "secret1", name + "@example.com");
		refused(() -> api.loginUser(name, "wrong1", "0"), "用户名或密码错误");
		UserProfile user = api.loginUser(name, "secret1", "0");
		// changeSex is given no user, so the logged-in profile is saved in the app's
		// FavoriteManager before it is called.
		AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
		api.changeSex(2);
		// A second login reads the gender back from the server, which shows the change was stored
		// there.
		assertEquals("2", api.loginUser(name, "secret1", "0").getGender());
		ExchangeRequest cup = new ExchangeRequest();
		cup.goodsId = 2;
		cup.coins = 1;
		// Goods 2 costs 500 coins according to the expected message, and the new account cannot
		// pay that.
		refused(() -> api.submitGoodsExchange(cup), "金币不足，需要500个金币");
		ExchangeRequest sticker = new ExchangeRequest();
		sticker.goodsId = 1;
		sticker.coins = 1;
		assertEquals(50, api.submitGoodsExchange(sticker).status);
		assertEquals(2, api.fetchCoinList(1, 10).items.size());
	}

	@Test
	public void theAppsOwnVersionNeedsNoUpdateAndANewerOneInTheDataIsOffered() throws Exception {
		// Against the default server an empty url means no update is offered.
		assertTrue(api.fetchVersion().url.isEmpty());
		Path data = Files.createTempFile("data", ".txt");
		String text = new String(Files.readAllBytes(Paths.get(BusServer.DATA)), StandardCharsets.UTF_8);
		// Copies the server's data file with its version line replaced, so the second server
		// offers 49 instead of 48.
		Files.write(data, text.replace("version|48|5.6.1", "version|49|5.6.2|新增上海线路|换乘更快").getBytes(StandardCharsets.UTF_8));
		BusServer newer = BusServer.start(0, data.toString());
		// setProperty returns the previous value, and the finally block puts it back and stops the
		// second server even if an assertion fails.
		String own = System.setProperty("abbus.server", newer.baseUrl());
		try {
			VersionData version = api.fetchVersion();
			assertEquals(49, version.updateFlag);
			assertFalse(version.url.isEmpty());
			// Each "|"-separated note after the version comes back followed by a newline.
			assertEquals("新增上海线路\n换乘更快\n", version.getFormattedDesc());
		} finally {
			System.setProperty("abbus.server", own);
			newer.stop();
		}
	}

	@Test
	public void busesComeAlongTheLineAndTheOfflinePackagesAreListed() {
		RealTimeRequest request = new RealTimeRequest();
		request.city = "北京";
		request.stationName = "国贸@1路(公主坟-大望路)";
		RealTimeData buses = api.fetchRealTimeData(request);
		assertFalse(buses.lines.isEmpty());
		for (BusOnLine bus : buses.lines) {
			assertTrue(bus.getDirection(), "公主坟 军事博物馆 木樨地 复兴门 西单 天安门西 王府井 东单 建国门 永安里 国贸".contains(bus.getDirection()));
			// The listed direction string has 11 stops, and line id plus stop count must add up to
			// 11. For example, an id of 3 needs a count of 8.
			assertEquals(11 - bus.getLineId(), bus.getStopCount());
		}
		OfflineDataList packages = api.fetchOfflineData(new OfflineDataRequest());
		assertTrue(packages.offlineDataMap.get("上海").tempPath.endsWith("/offline/shanghai.dat"));
		// Only the length of the extra string is checked here, not its content.
		assertEquals(32, packages.offlineDataMap.get("北京").extra.length());
	}
}
