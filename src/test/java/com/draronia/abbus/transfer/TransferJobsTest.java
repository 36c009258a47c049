/*
 * Exercises route planning from the transfer tab end to end under Robolectric. A stub server is
 * started once for the class, and the city is set to 北京 before each test unless a test changes it.
 * Places are chosen through pickers started for a result: choose touches a field, answer plays the
 * picker and returns its result, and Host.settle reads how the tab reacts. Choosing the second
 * place therefore yields the plan list or a station chooser. From there tests open a plan's detail
 * and its map, coupon, share, favourite and reminder screens. Others check the history store, Easy
 * Go Home, my location and the web pages.
 */
package com.draronia.abbus.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.discount.BizsMapActivity;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.mylocation.MyLocationActivity;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteItem;
import com.draronia.abbus.types.BusstatData;
import com.draronia.abbus.types.POI;

import host.Host;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Route planning, each job from the transfer tab against the stub server's Beijing. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once per class, unlike the account tests, which start it before each test.
		Host.startServer();
	}

	@Before
	public void beijing() throws Exception {
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		// Creates the history tables before the screens' statistics threads open the same file.
		TransferTab.loadHistoryData("北京", 1);
	}

	private static TransferTab tab() throws Exception {
		// Each call launches a new main screen; after 1000 ms its current activity is expected to
		// be the transfer tab.
		MainActivity main = Host.launch(MainActivity.class, new Intent());
		Host.run(1000);
		return (TransferTab) main.getCurrentActivity();
	}

	private static String shown(Activity screen) {
		return String.join("\n", Host.visibleTexts(screen));
	}

	/** Opens the picker that a request for a result started and hands its result back when it ends. */
	private static Activity answer(Activity caller, Class<? extends Activity> picker, Action action) throws Exception {
		// Takes the result request and also pops the same start from the plain started list, so
		// later reads of that list see only newer starts.
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).getNextStartedActivity();
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		Activity screen = Host.launch(picker, request.intent);
		action.on(screen);
		// Hands the picker's result code and intent back under the original request, then returns
		// whatever the caller opened in response, through Host.settle.
		shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return Host.settle(caller);
	}

	/**
	 * Lets a test play a picker screen; it may throw, so it can wait and click inside.
	 */
	interface Action {
		void on(Activity screen) throws Exception;
	}

	/** Touches a field of the tab, types into the picker and takes its first suggestion, or the typed name. */
	private static Activity choose(TransferTab tab, int field, String text, boolean suggestion) throws Exception {
		// A down event at 0,0 is enough to make the field open its picker; no up event is sent.
		tab.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return answer(tab, TransferInputActivity.class, picker -> {
			((EditText) picker.findViewById(R.id.search_input)).setText(text);
			// 2000 ms gives the suggestion list time to fill from the server before the first row
			// is taken.
			Host.run(2000);
			if (suggestion) {
				ListView list = (ListView) picker.findViewById(R.id.suggest_list);
				list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			} else {
				picker.findViewById(R.id.btn_ok).performClick();
			}
		});
	}

	/** The plans between two places, as the tab's search gives them. */
	public static TransferListActivity plans(String from, String to) throws Exception {
		TransferTab tab = tab();
		choose(tab, R.id.startEdit, from, true);
		// The end is chosen second, so its settled screen is the plan list for both places.
		return (TransferListActivity) choose(tab, R.id.endEdit, to, true);
	}

	private static TransferDetailActivity detail() throws Exception {
		return detail(0);
	}

	private static TransferDetailActivity detail(int plan) throws Exception {
		TransferListActivity list = plans("西单大悦", "国贸商");
		((LinearLayout) list.findViewById(R.id.listview)).getChildAt(plan).performClick();
		return (TransferDetailActivity) Host.settle(list);
	}

	@Test
	public void thePickerSuggestsPlacesForTheFieldAndTheSwapExchangesThem() throws Exception {
		TransferTab tab = tab();
		choose(tab, R.id.startEdit, "西单大悦", true);
		assertEquals("西单大悦城", ((EditText) tab.findViewById(R.id.startEdit)).getText().toString());
		// The end was empty, so swapping moves 西单大悦城 to the end field and leaves the start empty.
		tab.onExchangeClick(null);
		assertEquals("西单大悦城", ((EditText) tab.findViewById(R.id.endEdit)).getText().toString());
		assertEquals("", ((EditText) tab.findViewById(R.id.startEdit)).getText().toString());
	}

	@Test
	public void twoPlacesGiveThePlansOfTheServerInTheChosenOrder() throws Exception {
		TransferListActivity list = plans("西单大悦", "国贸商");
		String shown = shown(list);
		// marked among the plans: 直达 without a change, 最快 the quickest, 少步行 the least walking
		assertTrue(shown, shown.contains("地铁1号线(公主坟-大望路)\n直达\n最快\n少步行"));
		assertTrue(shown, shown.contains("1路(公主坟-大望路)\n直达\n少步行\n"));
		// The taxi line must show a distance of digits and dots and a whole fare, e.g. 约12.5公里
		// 40元, with two spaces between.
		assertTrue(shown, shown.matches("(?s).*打车：约[0-9.]+公里  [0-9]+元.*"));
		// plans sharing a ride list its line once
		shown = shown(plans("动物园", "建国门"));
		assertTrue(shown, shown.contains("27路(动物园-复兴门)→1路(公主坟-大望路)/52路(北京西站-建国门)"));
		// The same line must not be listed twice within one ride.
		assertFalse(shown, shown.contains("27路(动物园-复兴门)/27路"));
		// none direct: 少换乘 on those with the fewest changes
		assertTrue(shown, shown.contains("27路(动物园-复兴门)→地铁1号线(公主坟-大望路)\n少换乘\n最快"));

		// Moving the sort selector one step stores sort 3 and searches again; 3000 ms lets the new
		// list load.
		list.sortSelector.selectNext();
		Host.run(3000);
		assertEquals(3, AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort());
		assertTrue(shown(list), shown(list).contains("地铁1号线(公主坟-大望路)"));

		// the first 确定 in the departure-time dialog searches from the time picked
		list.findViewById(R.id.title_continer).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(3000);
		// After the search from the picked time, the time prompt is gone.
		assertEquals(android.view.View.GONE, list.findViewById(R.id.time_select_prompt).getVisibility());
		assertTrue(shown(list), shown(list).contains("地铁1号线(公主坟-大望路)"));
	}

	@Test
	public void aTurnedPlanListStillOpensAPlan() throws Exception {
		// The list that Host.turn returns must still open a plan detail when tapped.
		TransferListActivity list = Host.turn(plans("西单大悦", "国贸商"));
		((LinearLayout) list.findViewById(R.id.listview)).getChildAt(0).performClick();
		assertTrue(Host.settle(list) instanceof TransferDetailActivity);
	}

	@Test
	public void aPlanOpensItsRidesAndStops() throws Exception {
		String shown = shown(detail());
		assertTrue(shown, shown.contains("乘坐 地铁1号线(公主坟-大望路)"));
		assertTrue(shown, shown.contains("国贸"));
	}

	@Test
	public void theDetailOpensThePlanOnTheMap() throws Exception {
		TransferDetailActivity detail = detail();
		detail.findViewById(R.id.actionbar_buttons).findViewWithTag("map").performClick();
		assertTrue(Host.settle(detail) instanceof TransferMapActivity);
	}

	@Test
	public void theDetailsDiscountEntryListsCouponsAtTheEndAndSendsOneByText() throws Exception {
		TransferDetailActivity detail = detail();
		assertTrue(shown(detail), shown(detail).contains("周边优惠"));
		detail.findViewById(R.id.nearby_discount).performClick();
		// The discount entry opens a coupon list; tapping the first coupon opens the screen whose
		// send button asks for a phone number.
		Activity list = Host.settle(detail);
		assertTrue(shown(list), shown(list).contains("午餐九折"));
		ListView coupons = (ListView) list.findViewById(android.R.id.list);
		coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
		Activity coupon = Host.settle(list);
		coupon.findViewById(R.id.send).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText("13800138000");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(2000);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		((LinearLayout) coupon.findViewById(R.id.bizs)).getChildAt(0).performClick();
		assertTrue(Host.settle(coupon) instanceof BizsMapActivity);
	}

	@Test
	public void theDetailSharesThePlanAsALinkToItsImage() throws Exception {
		// no one signed in
		TransferDetailActivity detail = detail();
		detail.findViewById(R.id.buttonbar).findViewWithTag("sendtofriend").performClick();
		Activity share = Host.settle(detail);
		share.findViewById(R.id.linearLayout_weixin).performClick();
		Host.run(1500);
		// share_url is private, so it is read by reflection; it holds an image link with picid=.
		assertTrue(ReflectionHelpers.<String>getField(share, "share_url").contains("picid="));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailKeepsThePlanAsAFavouriteAndSetsArrivalRemindersForIt() throws Exception {
		// plan 3, whose stops the list does not carry: the plan fetched again for them is plan 3
		TransferDetailActivity detail = detail(2);
		// Set before any button is used; the test then expects the reminder tap to open
		// TransferReminderActivity directly.
		AbbusApplication.getInstance().getFavoriteManager().setReminderPromptConfirmed(true);
		detail.findViewById(R.id.buttonbar).findViewWithTag("collect").performClick();
		Host.run(2000);
		// A new favourites screen, launched on its own, lists the saved plan by its rides.
		Activity favorites = Host.launch(FavoriteActivity.class, new Intent());
		Host.run(1000);
		assertTrue(shown(favorites), shown(favorites).contains("1路/52路→地铁1号线"));
		detail.findViewById(R.id.buttonbar).findViewWithTag("reminder").performClick();
		Activity reminder = Host.settle(detail);
		assertTrue(reminder instanceof TransferReminderActivity);
		assertTrue(shown(reminder), shown(reminder).contains("复兴门"));
	}

	@Test
	public void aPlaceWithoutRouteShowsNoPlanAndAnEmptyFieldAsksForIt() throws Exception {
		TransferTab tab = tab();
		choose(tab, R.id.startEdit, "西单大悦", true);
		tab.onSearchClick(null);
		// Searching with only a start is refused with the input_end toast.
		assertEquals(tab.getString(R.string.input_end), ShadowToast.getTextOfLatestToast());

		// 火星基地 is taken as typed via btn_ok rather than from a suggestion, and the tab then shows
		// the station chooser with its advice text.
		Activity chooser = choose(tab, R.id.endEdit, "火星基地", false);
		assertTrue(chooser instanceof TransferStationSelectActivity);
		assertTrue(shown(chooser), shown(chooser).contains("建议检查城市设置或输入正确地址"));
	}

	@Test
	public void anAmbiguousNameLetsTheUserChooseTheStationAndAnExactOneIsTaken() throws Exception {
		// With the city set to 上海, 南京 matches more than one station, so choosing the end leads to
		// the chooser.
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("上海");
		TransferTab tab = tab();
		choose(tab, R.id.startEdit, "南京", false);
		Activity chooser = choose(tab, R.id.endEdit, "世纪大道", false);
		assertTrue(chooser instanceof TransferStationSelectActivity);
		// turning the device keeps the stations to choose from
		chooser = Host.turn(chooser);
		assertTrue(shown(chooser), shown(chooser).contains("南京西路") && shown(chooser).contains("南京东路"));
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The chooser's result carries the end as a BusstatData extra; the asserts check its
		// lineName and stationName values as the stub returns them.
		BusstatData end = shadowOf(Host.settle(chooser)).getResultIntent().getParcelableExtra("end");
		assertEquals("世纪大道", end.lineName);
		assertEquals("121.52730", end.stationName);
	}

	@Test
	public void aSearchBetweenTheSameNamesFromOtherPointsIsAddedToTheHistory() {
		HistoryStore history = AbbusApplication.getInstance().getBusDataManager();
		// Same names and city but different start coordinates, 116.37410,39.90720 against
		// 116.37500,39.90800; both searches are kept, so the query returns 2 rows.
		history.saveTransfer(new POI("西单", "116.37410,39.90720", 0), new POI("国贸", "116.46130,39.90890", 0), "北京");
		history.saveTransfer(new POI("西单", "116.37500,39.90800", 0), new POI("国贸", "116.46130,39.90890", 0), "北京");
		Cursor saved = history.queryTransfers(
				AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode(), "北京", null);
		assertEquals(2, saved.getCount());
		saved.close();
	}

	@Test
	public void placesCloseTogetherOfferTheWalkOnAMap() throws Exception {
		// 西单大悦 and 西单 lie close together, so the list offers warm_prompt, which opens the start
		// and end map.
		TransferListActivity list = plans("西单大悦", "西单");
		list.findViewById(R.id.warm_prompt).performClick();
		assertTrue(Host.settle(list) instanceof TransferStartEndMapActivity);
	}

	@Test
	public void theLastSearchIsKeptInTheHistory() throws Exception {
		plans("西单大悦", "国贸商");
		TransferTab tab = tab();
		// The tab shows the last search as the two full suggestion names joined by a dash.
		assertEquals("西单大悦城-国贸商城", ((TextView) tab.findViewById(R.id.searchHistoryTv)).getText().toString());
		tab.onGotoTransferSearchHistory(null);
		Activity history = Host.settle(tab);
		assertTrue(history instanceof TransferHistoryActivity);
		assertTrue(shown(history), shown(history).contains("西单大悦城-国贸商城"));
	}

	@Test
	public void theTabShowsTheCitysNotices() throws Exception {
		TransferTab tab = tab();
		Host.run(2000);
		assertTrue(shown(tab), shown(tab).contains("欢迎使用"));
	}

	@Test
	public void easyGoHomeAsksForTheHomeAndKeepsTheChosenPlace() throws Exception {
		TransferTab tab = tab();
		tab.onEasyGoHome(null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the Easy Go Home dialog leads to the picker; item 0, used in the next test,
		// takes the current place.
		dialog.getListView().performItemClick(null, 1, 1);
		answer(tab, FavoritePOIProviderActivity.class, picker -> {
			((EditText) picker.findViewById(R.id.search_input)).setText("国贸商");
			Host.run(2000);
			ListView list = (ListView) picker.findViewById(R.id.suggest_list);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		});
		// A new FavoriteItem reads the stored home, whose station name must contain the chosen
		// 国贸商城.
		assertTrue(new FavoriteItem().getHomeItem().getStationName().contains("国贸商城"));
	}

	@Test
	public void easyGoHomeTakesTheCurrentPlaceAsTheHome() throws Exception {
		TransferTab tab = tab();
		tab.onEasyGoHome(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		locatedAtXidan(tab);
		assertEquals(tab.getString(R.string.egh_set_success), ShadowToast.getTextOfLatestToast());
		// A home set from the location is named 我的家. A second Easy Go Home then offers a search,
		// and its positive button opens the plan list.
		assertEquals("我的家", new FavoriteItem().getHomeItem().getStationName());
		tab.onEasyGoHome(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.settle(tab) instanceof TransferListActivity);
	}

	/** The device reports a fix at 西单, of which the geocoder knows only the city. */
	private static void locatedAtXidan(Activity screen) throws Exception {
		// Only the locality is filled, so the geocoder gives the app 北京市 as the city and nothing
		// more.
		android.location.Address found = new android.location.Address(Locale.CHINA);
		found.setLocality("北京市");
		// The geocoder is a private field of the DB helper, reached by reflection so that its
		// shadow can return the made-up address.
		shadowOf((Geocoder) ReflectionHelpers.getField(AbbusApplication.getInstance().getDbHelper(), "geocoder"))
				.setFromLocation(Collections.singletonList(found));
		LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 39.9072, 116.3741 is the 西单 point used in the history test. The position has 5 m
		// accuracy and is stamped with the current wall-clock and elapsed times.
		fix.setLatitude(39.9072);
		fix.setLongitude(116.3741);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The GPS provider is enabled before the location is simulated; 3000 ms then lets the
		// screen's listeners react.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
		Host.run(3000);
	}

	@Test
	public void myLocationShowsTheStationsAroundMe() throws Exception {
		TransferTab tab = tab();
		tab.onGotoMyLocation(null);
		Activity mine = Host.settle(tab);
		assertTrue(mine instanceof MyLocationActivity);
		locatedAtXidan(mine);
		// Once the location arrives, my location must list 西单 among the stations around it.
		assertTrue(shown(mine), shown(mine).contains("西单"));
	}

	@Test
	public void theTicketPriceAndCustomBusPagesOpenTheirAddresses() throws Exception {
		TransferTab tab = tab();
		tab.onSearchPrice(null);
		Intent price = shadowOf(tab).getNextStartedActivity();
		assertEquals(TicketSearchWebActivity.class.getName(), price.getComponent().getClassName());
		// The ticket price screen must receive a web_url pointing at ticket/index.d.
		assertTrue(price.getStringExtra("web_url").contains("ticket/index.d"));
		tab.onGotoCustomBus(null);
		// the rider's phone goes out encrypted
		assertTrue(shadowOf(tab).peekNextStartedActivity().getStringExtra("web_url").startsWith("https://"));
		// After the intent is checked, settling the tab must open CustomBusWebActivity.
		assertTrue(Host.settle(tab) instanceof CustomBusWebActivity);
	}
}
