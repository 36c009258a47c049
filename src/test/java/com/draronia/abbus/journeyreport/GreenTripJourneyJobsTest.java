package com.draronia.abbus.journeyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.communityreport.ChooseReportLineActivity;
import com.draronia.abbus.greentrip.CountryListActivity;
import com.draronia.abbus.greentrip.DonateDetailActivity;
import com.draronia.abbus.greentrip.GreentripHomeActivity;
import com.draronia.abbus.greentrip.GroupDetailSearchActivity;
import com.draronia.abbus.greentrip.GroupSearchActivity;
import com.draronia.abbus.greentrip.LowCarbonActivity;
import com.draronia.abbus.personalcenter.AccountLoginHelper;
import com.draronia.abbus.personalcenter.CharitableDonationsActivity;
import com.draronia.abbus.transfer.TransferJobsTest;
import com.draronia.abbus.transfer.TransferListActivity;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.location.Locator;

import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Green-trip groups, a reported ride and the choice of the next line, each against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GreenTripJourneyJobsTest {

	private ServiceController<JourneyReportService> service;

	/** Before the application is made, so that it points at the stub server. */
	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Before
	public void beijing() {
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
		// Robolectric keeps static fields from test to test; each test is a new process, without a
		// locator or a fix.
		ReflectionHelpers.setStaticField(JourneyReportService.class, "locator", null);
		Locator.locations[0] = null;
	}

	/** Signs a made-up account up on the server and logs it in through the app's login. */
	private static void logIn(Activity screen) throws Exception {
		String name = "rider" + System.nanoTime() % 1000000;
		AbbusApplication.getInstance().getHttpRequester().registerUser(name, "secret1", name + "@example.com");
		LoginParams params = new LoginParams();
		params.userId = name;
		params.userName = "secret1";
		params.setAccountType("ACCOUNT_TYPE_DRARONIA");
		new AccountLoginHelper(screen).login(params);
		for (int i = 0; i < 50 && !AbbusApplication.getInstance().getFavoriteManager().isLoggedIn(); i++) {
			Host.run(100);
		}
		assertTrue(AbbusApplication.getInstance().getFavoriteManager().isLoggedIn());
	}

	/** The screen that the given one started, built as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		T screen = Host.launch(type, started);
		Host.run(1500);
		return screen;
	}

	/** The row of the list whose text view shows the text. */
	private static View row(ListView list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static LocationManager locationManager() {
		return (LocationManager) AbbusApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The device reports a fix at the place, at the given time. */
	private static void at(double lng, double lat, long time) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lng);
		fix.setLatitude(lat);
		fix.setAccuracy(5);
		fix.setTime(time);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device has just been located at the place. */
	private static void locatedAt(double lng, double lat) {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AbbusApplication.getInstance().getDbHelper().requestLocation(null);
		at(lng, lat, System.currentTimeMillis());
	}

	/** The rider passes the stops, a fix at each refresh of the report, and the ride's report ends. */
	private void ride(double... stops) throws Exception {
		long time = System.currentTimeMillis();
		for (int i = 0; i < stops.length; i += 2) {
			time += 15000;
			at(stops[i], stops[i + 1], time);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			Host.run(300);
			runServices();
		}
		Host.run(1500);
	}

	/**
	 * Plays Android's part for the report service: runs each start that the app asks for, and lists
	 * the service as running until it stops itself.
	 */
	private void runServices() {
		Intent start;
		while ((start = shadowOf(AbbusApplication.getInstance()).getNextStartedService()) != null) {
			if (!JourneyReportService.class.getName().equals(start.getComponent().getClassName())) {
				continue;
			}
			if (service == null) {
				service = Robolectric.buildService(JourneyReportService.class, start).create();
				listRunning(true);
			}
			service.get().onStartCommand(start, 0, 1);
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
				listRunning(false);
			}
		}
	}

	private static void listRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(AbbusApplication.getInstance(), JourneyReportService.class);
		ActivityManager manager = (ActivityManager) AbbusApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(running ? Collections.singletonList(info)
				: new ArrayList<ActivityManager.RunningServiceInfo>());
	}

	@Test
	public void aRiderJoinsAProvinceGroupAndTheSearchFindsGroupsByName() throws Exception {
		Intent groups = new Intent().putExtra("requestType", AppConstants.searchTypeCodes[0]);
		GroupSearchActivity search = Host.launch(GroupSearchActivity.class, groups);
		logIn(search);
		Host.run(1500);
		row((ListView) search.findViewById(R.id.listView), R.id.tv_greentrip_group_name, "北京").findViewById(R.id.btn_join_group).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmPhoneEnsureBtn).performClick();
		for (int i = 0; i < 50 && !search.isFinishing(); i++) {
			Host.run(100);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("北京", shadowOf(search).getResultIntent().getStringExtra("name"));

		Intent schools = new Intent().putExtra("requestType", AppConstants.searchTypeCodes[2]);
		search = Host.launch(GroupSearchActivity.class, schools);
		((EditText) search.findViewById(R.id.searchEdit)).setText("北");
		search.findViewById(R.id.searchEdit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		GroupDetailSearchActivity detail = next(search, GroupDetailSearchActivity.class);
		EditText edit = (EditText) detail.findViewById(R.id.searchEdit);
		edit.requestFocus();
		edit.setText("北京");
		Host.run(1500);
		assertTrue(Host.visibleTexts(detail).contains("北京大学"));
		edit.setText("清华");
		Host.run(1500);
		// coming back to the screen keeps what was typed last
		Host.pause(detail);
		Host.resume(detail);
		Host.run(1500);
		assertEquals("清华", edit.getText().toString());
		assertEquals("搜索无此" + detail.getString(R.string.greentrip_university),
				((TextView) detail.findViewById(R.id.tv_search_info)).getText().toString());
	}

	@Test
	public void aRiderReportsANearbyLineRidesItToItsEndAndSeesTheAwardTheServerComputed() throws Exception {
		locatedAt(116.37410, 39.90720);
		NearbyLineActivity nearby = Host.launch(NearbyLineActivity.class, new Intent());
		logIn(nearby);
		Host.run(2000);
		row((ListView) nearby.findViewById(R.id.nearbyLineLv), R.id.nearbyLineTv, "1路").findViewById(R.id.getonCarBtn)
				.performClick();
		Host.run(2000);
		JourneyReportActivity report = next(nearby, JourneyReportActivity.class);
		assertEquals("西单", report.reportState.journeyData.startStationName);
		runServices();
		assertNotNull(service);
		report.onMap(null);
		JourneyReportMapActivity map = next(report, JourneyReportMapActivity.class);

		// 天安门西, 王府井, 东单, 建国门, 永安里, 国贸, 大望路
		ride(116.39140, 39.90750, 116.41100, 39.90830, 116.41770, 39.90800);
		// a fix 300 m off the line is not trusted for the report
		ride(116.42600, 39.91070);
		ReportContext context = ReflectionHelpers.getField(service.get(), "reportStateManager");
		assertTrue(context.getState() instanceof NoReceptionState);
		ride(116.43510, 39.90820, 116.45050, 39.90850, 116.46130, 39.90890, 116.47640, 39.90840);
		// the map followed the report to its end
		assertTrue(map.isFinishing());
		assertTrue(report.isFinishing());
		GreenTripRecordActivity record = next(report, GreenTripRecordActivity.class);
		int coins = Integer.parseInt(((TextView) record.findViewById(R.id.coinTv)).getText().toString());
		assertTrue(coins > 0);
		// credited: the award heads the coin history
		assertEquals(coins, AbbusApplication.getInstance().getHttpRequester().fetchCoinList(1, 1).items.get(0).amount);
		assertTrue(Integer.parseInt(((TextView) record.findViewById(R.id.carbonTv)).getText().toString()) > 0);
		// shared: the server's share award is thanked for
		record.onShare(null);
		Host.run(1500);
		assertEquals("分享成功", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// credited as the thanks say
		assertEquals(20, AbbusApplication.getInstance().getHttpRequester().fetchCoinList(1, 1).items.get(0).amount);
	}

	@Test
	public void aTwoBusPlanIsReportedSegmentBySegmentAndARestartedReportEndsOffTheLine() throws Exception {
		// at 动物园, the plan 27路 to 复兴门, then 1路 or 52路 to 建国门
		TransferListActivity plans = TransferJobsTest.plans("动物园", "建国门");
		logIn(plans);
		locatedAt(116.33870, 39.93880);
		((LinearLayout) plans.findViewById(R.id.listview)).getChildAt(4).performClick();
		Activity detail = Host.settle(plans);
		assertTrue(Host.visibleTexts(detail).contains("27路(动物园-复兴门)→1路(公主坟-大望路)/52路(北京西站-建国门)"));
		detail.findViewById(R.id.buttonbar).findViewWithTag("journeyreport").performClick();
		Host.run(2000);
		JourneyReportActivity report = next(detail, JourneyReportActivity.class);
		assertEquals("27路(动物园-复兴门)", report.reportState.journeyData.busLine.busName);
		runServices();
		// riding, with what is left not yet known
		assertTrue(Host.visibleTexts(report).toString(), Host.visibleTexts(report).contains("还有--站 --"));
		// 西直门, 车公庄, 阜成门, 复兴门
		ride(116.35530, 39.94060, 116.35510, 39.93240, 116.35610, 39.92340, 116.35670, 39.90710);
		assertTrue(report.isFinishing());
		GreenTripRecordActivity first = next(report, GreenTripRecordActivity.class);
		assertEquals(View.VISIBLE, first.findViewById(R.id.continueJourneyReportLl).getVisibility());
		first.onContinueJourneyReport(null);
		ChooseReportLineActivity choose = next(first, ChooseReportLineActivity.class);
		ListView list = (ListView) choose.findViewById(R.id.chooseReportLineLv);
		list.performItemClick(row(list, R.id.reportLineTv, "52路"), 1, 1);
		Host.run(2000);
		report = next(choose, JourneyReportActivity.class);
		assertEquals("52路(北京西站-建国门)", report.reportState.journeyData.busLine.busName);
		assertEquals("建国门", report.reportState.journeyData.getEndStationName());

		// The system kills the report service and starts it again without an intent: it goes on
		// from the saved state, and a fix far from the line ends the report as cancelled.
		runServices();
		at(116.37410, 39.90720, System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		service.get().handler.removeCallbacksAndMessages(null);
		service.destroy();
		service = Robolectric.buildService(JourneyReportService.class).create();
		service.get().onStartCommand(null, 0, 2);
		at(116.37410, 39.91800, System.currentTimeMillis() + 15000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		runServices();
		Host.run(1500);
		assertTrue(report.isFinishing());
		assertEquals(JourneyReportData.CODE_CANCELLED,
				AbbusApplication.getInstance().getFavoriteManager().getJourneyReport().reportResultCode);
		// the result screen offers no next segment
		GreenTripRecordActivity record = next(report, GreenTripRecordActivity.class);
		assertEquals(View.GONE, record.findViewById(R.id.continueJourneyReportLl).getVisibility());
	}

	@Test
	public void theGreenTripHomeOpensTheRecordTheCountryRankingAndADonationThatSpendsTheCarbonSaved() throws Exception {
		logIn(Host.launch(GreentripHomeActivity.class, new Intent()));
		// A rider who has ridden 1 km (180 g of carbon saved) and bound a phone
		JourneyReportIdTask.JourneyReportIdRequest start = new JourneyReportIdTask.JourneyReportIdRequest();
		start.cityCode = "1路";
		JourneyReportResultTask.JourneyReportResultRequest end = new JourneyReportResultTask.JourneyReportResultRequest();
		end.reportId = AbbusApplication.getInstance().getHttpRequester().fetchReportId(start).journeyId;
		end.distanceText = "1000";
		AbbusApplication.getInstance().getHttpRequester().submitJourneyReport(end);
		UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
		user.setOnline(true);
		AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
		GreentripHomeActivity home = Host.launch(GreentripHomeActivity.class, new Intent());
		Host.run(1500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.greentrip_personalinfoLl).getVisibility());
		// the carbon saved reads the same here and in the country ranking
		assertEquals("180克", ((TextView) home.findViewById(R.id.totalCarbonTv)).getText().toString());

		home.findViewById(R.id.button_greentrip_lowcarbon).performClick();
		LowCarbonActivity lowCarbon = next(home, LowCarbonActivity.class);
		assertEquals(2, ((ListView) lowCarbon.findViewById(R.id.greentrip_listView)).getAdapter().getCount());
		home.findViewById(R.id.button_greentrip_country).performClick();
		CountryListActivity country = next(home, CountryListActivity.class);
		View mine = row((ListView) country.findViewById(R.id.greentrip_listView), R.id.tv_greentrip_group_name, user.getDistrict());
		assertEquals("180克", ((TextView) mine.findViewById(R.id.tv_greentrip_carbon_num)).getText().toString());

		home.findViewById(R.id.button_greentrip_volunteer).performClick();
		CharitableDonationsActivity charity = next(home, CharitableDonationsActivity.class);
		row((ListView) charity.findViewById(R.id.goodsLv), R.id.descriptionTv, "为山区小学捐一本课外书").findViewById(R.id.detailBtn)
				.performClick();
		DonateDetailActivity detail = next(charity, DonateDetailActivity.class);
		detail.findViewById(R.id.donateBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ensureBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ensureBtn).performClick();
		for (int i = 0; i < 50 && !detail.isFinishing(); i++) {
			Host.run(100);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("0", AbbusApplication.getInstance().getFavoriteManager().getUser().getAddress());
	}
}
