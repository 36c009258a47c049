/*
 * Robolectric tests of the arrival reminder, correction chat, push notice, web page, WeChat entry
 * and voice input flows. They share one server started once per class, whose address the push and
 * web tests build URLs from. Helpers take the next started activity or service of a type from the
 * app's shadow, read a WebView's last loaded URL, and feed simulated GPS fixes to the location
 * manager. Each test drives screens through Host or direct clicks and checks notifications,
 * toasts, visible texts and stored reminders or messages.
 */
package com.draronia.abbus.georeminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.draronia.abbus.bus.AbActiveWebActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.ChatActivity;
import com.draronia.abbus.bus.MarketingDetailWebActivity;
import com.draronia.abbus.bus.MarketingPromotionWebActivity;
import com.draronia.abbus.bus.NoticeWebActivity;
import com.draronia.abbus.bus.PushNotificationH5Activity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.wxapi.WXEntryActivity;
import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.abbus.huanxin.HuanXinManager;
import com.draronia.abbus.line.LineReminderInputActivity5_5_5;
import com.draronia.abbus.push.PushManager;
import com.draronia.abbus.station.StationInputActivity;
import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.common.widget.ChatLauncher;
import com.draronia.georeminder.ReminderInfo;
import com.draronia.georeminder.ReminderService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.eltanix.ui.QianyuInputActivity;
import com.eltanix.ui.QianyuUICommon;

import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderChatPushJobsTest {

	private static String server;

	/**
	 * The Robolectric application, cast to the app's own class to reach its managers.
	 */
	private final AbbusApplication app = (AbbusApplication) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		server = Host.startServer();
	}

	/** The next activity (or service) of the given type that the app started. */
	private Intent started(Class<?> type, boolean service) {
		Intent next;
		// Consumes queued started intents until one's component class matches, so intents of other
		// types ahead of it are dropped. Returns null when none matches.
		do {
			next = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(type.getName()));
		return next;
	}

	private static String loadedUrl(Activity activity, int webViewId) {
		// The URL comes from the WebView's Robolectric shadow, found by the given id.
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** The device reports a position, a little after the last one. */
	private static void moveTo(LocationManager locations, double latitude, double longitude) {
		// Advancing the main looper's clock by 2 s first gives each fix a later timestamp than the
		// previous one. An accuracy of 5 m plus current wall and elapsed-realtime stamps make it a
		// fresh GPS fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(fix);
		// Idling the main looper runs the listeners, since the location service registers them on
		// that looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderOnALineStationAlertsWhenThePositionReachesIt() throws Exception {
		app.getFavoriteManager().setLastCity("北京");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS must be enabled; otherwise the location service finds no provider and fails its
		// callbacks instead of listening.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// as line detail's reminder button opens it
		LineReminderInputActivity5_5_5 input = Host.launch(LineReminderInputActivity5_5_5.class,
				new Intent(app, LineReminderInputActivity5_5_5.class).putExtra("line_name", "1路"));
		Host.run(1500);
		ListView stations = (ListView) input.findViewById(R.id.stationLv);
		// Clicks the station row at index 3, which the assertions below expect to be 复兴门, then
		// adds the reminder, and the input screen finishes.
		stations.getAdapter().getView(3, null, stations).performClick();
		input.findViewById(R.id.add_reminder).performClick();
		assertTrue(input.isFinishing());

		Cursor active = app.getReminderManager().queryActive();
		// The new reminder is read back as the first active row.
		active.moveToFirst();
		ReminderInfo reminder = ReminderInfo.fromCursor(active);
		active.close();
		assertEquals("复兴门", reminder.title);
		// Adding the reminder started ReminderService. The test builds the service from that
		// intent and runs create and startCommand itself.
		Robolectric.buildService(ReminderService.class, started(ReminderService.class, true)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Coordinates are stored in millionths of a degree; for example, 39907200 / 1e6 is
		// 39.9072. A fix 0.05° of latitude north (about 5.5 km) must not post the alert, whose
		// notification id is the reminder id plus 2.
		moveTo(locations, reminder.latE6 / 1e6 + 0.05, reminder.lngE6 / 1e6);
		assertNull(shadowOf(notifications).getNotification((int) reminder.id + 2));
		// the "me" tab's reminder list shows it, with the way to it on the map
		RemindersActivity list = Host.launch(RemindersActivity.class, new Intent(app, RemindersActivity.class));
		assertTrue(Host.visibleTexts(list).contains("复兴门"));
		// Row 1's map button opens the reminder map, whose texts must include 提醒-复兴门.
		list.getListView().getChildAt(1).findViewById(R.id.tv_reminder_map).performClick();
		assertTrue(Host.visibleTexts(Host.launch(ReminderMapActivity.class, started(ReminderMapActivity.class, false))).contains("提醒-复兴门"));
		// A fix at the station itself must post the alert.
		moveTo(locations, reminder.latE6 / 1e6, reminder.lngE6 / 1e6);

		Notification alert = shadowOf(notifications).getNotification((int) reminder.id + 2);
		assertEquals("【复兴门】 快要到了，请您准备下车", shadowOf(alert).getContentTitle().toString());
		// The alert also started the completion screen, and afterwards no reminder is active.
		Activity screen = Host.launch(ReminderCompleteNotifyActivity.class, started(ReminderCompleteNotifyActivity.class, false));
		assertTrue(Host.visibleTexts(screen).contains("复兴门"));
		Cursor done = app.getReminderManager().queryActive();
		assertEquals(0, done.getCount());
		done.close();
	}

	@Test
	public void correctionChatSendsMessagesThatStayInTheConversation() throws Exception {
		HuanXinManager chat = HuanXinManager.getInstance();
		chat.startInit();
		// Waits up to 100 rounds of 100 ms for the chat login before opening the chat.
		for (int i = 0; i < 100 && !chat.isLoginSuccess(); i++) {
			Host.run(100);
		}
		// A bare activity serves as the detail screen for ChatLauncher; the confirmation dialog's
		// positive button must be pressed before the chat screen starts.
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		ChatLauncher launcher = new ChatLauncher(detail);
		launcher.setExtras(ChatBundles.buildLineBundle("1路 公主坟-大望路"));
		launcher.openChat();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChatActivity screen = Host.launch(ChatActivity.class, shadowOf(detail).getNextStartedActivity());
		EditText input = (EditText) screen.findViewById(R.id.chat_message);
		input.setText("复兴门站名写错了");
		screen.findViewById(R.id.chat_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		input.setText("请核实");
		screen.findViewById(R.id.chat_send).performClick();
		Host.run(1000);

		assertTrue(Host.visibleTexts(screen).containsAll(Arrays.asList("我：复兴门站名写错了", "我：请核实")));
		List<String> kept = new ArrayList<String>();
		// Every stored message in the "draronia" conversation must be delivered and acked. The
		// line bundle text and the send prompt are stored alongside the two typed messages.
		for (EMMessage message : EMChatManager.getInstance().getConversation("draronia").getAllMessages()) {
			kept.add(message.getText());
			// the service account got and read it
			assertTrue(message.getText(), message.isDelivered && message.isAcked);
		}
		assertTrue(kept.toString(), kept.containsAll(Arrays.asList("1路 公主坟-大望路", "向服务器发送提示完成", "复兴门站名写错了", "请核实")));
		for (String text : kept) {
			// the server took the correction: no failure line follows the prompt
			assertFalse(text, text.startsWith("服务器发送提示完成"));
		}

		// the service answers; pulling the list down shows the answer
		EMChatManager.getInstance().receiveMessage(EMMessage.createReceiveMessage("draronia", "已改正"));
		Host.run(500);
		// The received answer is not on screen yet; it appears only after the pull-down drag
		// below.
		assertFalse(Host.visibleTexts(screen).contains("客服：已改正"));
		View list = screen.findViewById(R.id.chat_list);
		// A touch down at y 10 and up at y 400 on the list form the pull-down drag.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		Host.run(500);
		assertTrue(Host.visibleTexts(screen).contains("客服：已改正"));
		// the answer shown is read: 我的纠错 counts nothing new
		assertEquals(0, HuanXinManager.getInstance().getUnreadCount());
		// an answer that comes while the list reloads is not shown, and stays unread
		PausedExecutorService background = new PausedExecutorService();
		// With AsyncTasks on a paused executor, runAll runs the queued background work at a chosen
		// point. The answer is received before the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(background);
		input.setText("最后一个问题");
		screen.findViewById(R.id.chat_send).performClick();
		background.runAll();
		EMChatManager.getInstance().receiveMessage(EMMessage.createReceiveMessage("draronia", "请讲"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Host.visibleTexts(screen).contains("客服：请讲"));
		assertEquals(1, HuanXinManager.getInstance().getUnreadCount());
		// a message sent as the chat is closed: its reload ends after the chat is gone, and the answer stays unread
		ShadowPausedAsyncTask.overrideExecutor(null);
		input.setText("谢谢");
		screen.findViewById(R.id.chat_send).performClick();
		// Back is pressed right after the send, and the unread count must still be one.
		screen.onBackPressed();
		Host.run(500);
		assertEquals(1, HuanXinManager.getInstance().getUnreadCount());
	}

	@Test
	public void pushedNoticeNotifiesAndItsTapOpensThePage() throws Exception {
		// Makes ActivityManager report MainActivity as the top activity while the push broadcasts
		// arrive.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, "com.draronia.abbus.bus.MainActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// The registration broadcast must store id reg-1. The message's extra JSON carries a
		// title, a subtitle, action 3 and a URL on the test server.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"title\":\"线路调整\",\"subtitle\":\"1路改道\",\"action\":\"3\",\"url\":\"" + server + "/notice\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("reg-1", PushManager.getInstance().getRegistrationId());

		// The notice is posted under notification id 100. Sending its content intent and idling
		// starts PushNotificationH5Activity with the notice URL.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		assertEquals("线路调整", shadowOf(shown).getContentTitle().toString());
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Activity page = Host.launch(PushNotificationH5Activity.class, started(PushNotificationH5Activity.class, false));
		assertEquals(server + "/notice", loadedUrl(page, R.id.webview));
		assertTrue(Host.visibleTexts(page).contains("线路调整"));

		// the next notice's tap opens that notice, not the first
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"title\":\"站点停用\",\"subtitle\":\"复兴门停用\",\"action\":\"3\",\"url\":\"" + server + "/stop\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// The second notice also uses id 100, and its tap must load /stop, not the first notice's
		// page.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		page = Host.launch(PushNotificationH5Activity.class, started(PushNotificationH5Activity.class, false));
		assertEquals(server + "/stop", loadedUrl(page, R.id.webview));
	}

	@Test
	public void webScreensLoadTheirPages() throws Exception {
		IntentNavigator.openActiveWeb(app);
		Activity active = Host.launch(AbActiveWebActivity.class, started(AbActiveWebActivity.class, false));
		// The activity web screen builds its own URL, so only its prefix is checked.
		assertTrue(loadedUrl(active, R.id.wv_load_active).startsWith("http://gj.bus.example/platform/huodong.d"));

		String page = server + "/page";
		Class<?>[] screens = { BrowserWebActivity.class, NoticeWebActivity.class, MarketingDetailWebActivity.class,
				MarketingPromotionWebActivity.class };
		for (Class<?> screen : screens) {
			Activity shown = Host.launch(screen.asSubclass(Activity.class),
					new Intent(app, screen).putExtra("EXTRA_WEB_URL", page).putExtra("EXTRA_WEB_TITLE", "说明"));
			// Each screen must load the URL given as EXTRA_WEB_URL; the class name is the
			// assertion message, so a failure names the screen.
			assertEquals(screen.getSimpleName(), page, loadedUrl(shown, R.id.webview));
		}
	}

	@Test
	public void wechatRequestOpensTheApp() throws Exception {
		// as WeChat starts it: asking the app for a message opens the app, showing one shows its text
		WXEntryActivity entry = Host.launch(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtra("request", "get"));
		// A "get" request finishes the entry screen and starts BootActivity; a "show" request
		// toasts its ext_info text.
		assertTrue(entry.isFinishing());
		Host.launch(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra("request", "show")
				.putExtra("ext_info", "1路"));
		assertEquals("1路", ShadowToast.getTextOfLatestToast());
		assertEquals("com.draronia.abbus.bus.boot.BootActivity", shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void voiceInputRecordsAndSendsTheSpeechAndFillsTheFieldWithWhatWasRecognised() throws Exception {
		app.getFavoriteManager().setLastCity("北京");
		StationInputActivity search = Host.launch(StationInputActivity.class, new Intent());
		((EditText) search.findViewById(R.id.edit_station)).setText("西");
		search.findViewById(R.id.voice).performClick();
		ShadowActivity.IntentForResult screen = shadowOf(search).getNextStartedActivityForResult();
		// The voice button must start QianyuInputActivity for a result, with 请说话 as its display
		// string.
		assertEquals("com.eltanix.ui.QianyuInputActivity", screen.intent.getComponent().getClassName());
		assertEquals("请说话", screen.intent.getStringExtra(QianyuUICommon.displayStr));
		// the recording is sent and the recogniser, which knows no words, answers with no text
		Activity recognition = Host.launch(QianyuInputActivity.class, screen.intent);
		// Waits up to 150 rounds of 100 ms for the recogniser screen to finish. Its result code
		// and intent are then fed back to the search screen.
		for (int i = 0; i < 150 && !recognition.isFinishing(); i++) {
			Host.run(100);
		}
		assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
		shadowOf(search).receiveResult(screen.intent, shadowOf(recognition).getResultCode(), shadowOf(recognition).getResultIntent());
		assertEquals("", ((EditText) search.findViewById(R.id.edit_station)).getText().toString());
		// parseResult is checked on its own: an OK code with firstSrResult 复兴门 yields that text.
		assertEquals("复兴门", app.getActivityHelper(search).parseResult(QianyuUICommon.SR_RESULT_OK,
				new Intent().putExtra(QianyuUICommon.firstSrResult, "复兴门")));
	}
}
