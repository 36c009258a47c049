/*
 * Drives the me tab and the account screens end to end under Robolectric, against the stub server
 * that Host starts before each test. Most tests begin with signUp, which registers a fresh account
 * and lets the app log it in. They then walk the screens by tapping views, opening each started
 * activity with next and waiting on background work with await. Results of child screens are
 * handed back by hand with receiveResult. The application's favorite manager is read to check what
 * the account now holds. Static fields carry the main screen, the last started intent and an
 * account counter across helper calls.
 */
package com.draronia.abbus.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.self.SelfActivity;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account and "me" tab jobs, each from the me tab against the stub server, with made-up accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Counts accounts made in this JVM. Names combine it with part of System.nanoTime so that
	 * repeated runs against the same server don't clash.
	 */
	private static int accounts;

	@Before
	public void beijing() throws Exception {
		// Runs before every test; the city is then fixed to 北京 so the screens load that city's
		// data.
		Host.startServer();
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
	}

	/**
	 * The MainActivity that me() launched last; signUp, logout and the settings tests pause it,
	 * resume it or click on it.
	 */
	private static MainActivity main;

	/**
	 * Launches a new main screen, switches it to the me tab and runs Host for 500 ms before
	 * returning the tab's SelfActivity; every call builds a new MainActivity.
	 */
	private static SelfActivity me() throws Exception {
		main = Host.launch(MainActivity.class, new Intent());
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.tab_self);
		Host.run(500);
		return (SelfActivity) main.getCurrentActivity();
	}

	/**
	 * The intent behind the screen that next() opened last. Callers copy it right after next() so
	 * they can later hand a result back for that request.
	 */
	private static Intent started;

	/** The screen that the given one started, built as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// Pops the recorded start, so a second call on the same screen sees the following one; the
		// assert fails if the screen started a different class.
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		T screen = Host.launch(type, started);
		Host.run(300);
		return screen;
	}

	private static void type(Activity screen, int panel, String text) {
		((EditText) screen.findViewById(panel).findViewById(R.id.value)).setText(text);
	}

	private static void actionButton(Activity screen, String tag) {
		screen.findViewById(R.id.actionbar_buttons).findViewWithTag(tag).performClick();
	}

	/** Waits for a background task of the screen to post its answer. */
	private static void await(Activity screen) throws Exception {
		// Up to 50 rounds of 100 ms, about five seconds. The wait ends early once the screen
		// finishes, any toast exists or a non-progress alert is showing. An old toast also ends
		// the wait, so tests reset ShadowToast before the next await.
		for (int i = 0; i < 50 && !screen.isFinishing() && ShadowToast.getLatestToast() == null && !answered(); i++) {
			Host.run(100);
		}
	}

	private static boolean answered() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A showing progress dialog means the task is still running, so only other alert dialogs
		// count as an answer.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
	}

	private static void tapGrid(SelfActivity self, int position) {
		GridView grid = (GridView) self.findViewById(R.id.gv_self_info_detail);
		// Builds the cell view from the adapter without a convertView, so the item click carries a
		// real view. Positions follow the adapter order; in these tests 3 opens the market and 8
		// the feedback screen.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	/** Signs a new account up from the me tab: register screen, then the automatic login. */
	private static SelfActivity signUp() throws Exception {
		SelfActivity self = me();
		// With accounts at 1 and a nanoTime ending in 12345, the name is rider112345. That same
		// name is typed as the nickname and as the local part of the e-mail.
		String name = "rider" + (++accounts) + System.nanoTime() % 100000;
		self.findViewById(R.id.rl_self_info).performClick();
		// The main screen stays paused while the child screens are in front and is resumed only
		// after their results are delivered, so the me tab then shows the new account.
		Host.pause(main);
		UserLoginActivity login = next(self, UserLoginActivity.class);
		// Kept to hand the login result back to the me tab after the register result has reached
		// the login screen.
		Intent loginIntent = started;
		actionButton(login, "right_button");
		UserRegActivity reg = next(login, UserRegActivity.class);
		Intent regIntent = started;
		type(reg, R.id.panel_nick, name);
		type(reg, R.id.panel_email, name + "@example.com");
		type(reg, R.id.panel_pwd, "secret1");
		actionButton(reg, "right_button");
		await(reg);
		// Registration must close its screen; if it did not, the latest toast text is used as the
		// failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), reg.isFinishing());
		// Delivers the register screen's result to the login screen, which then logs in on its
		// own; the following await waits for its toast.
		shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		await(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		shadowOf(self).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		Host.resume(main);
		// Clears the login toast so the test's own first await or toast check sees only new
		// toasts.
		ShadowToast.reset();
		return self;
	}

	@Test
	public void registerLogsTheNewAccountIn() throws Exception {
		SelfActivity self = signUp();
		// The stored user's getDistrict value is expected on the me tab, together with 100 points
		// and level LV1 for a new account.
		String name = AbbusApplication.getInstance().getFavoriteManager().getUser().getDistrict();
		assertTrue(Host.visibleTexts(self).contains(name));
		assertTrue(Host.visibleTexts(self).contains("积分\n100 个"));
		assertTrue(Host.visibleTexts(self).contains("LV1 出行新手"));
	}

	@Test
	public void wrongPasswordShowsTheServersAnswer() throws Exception {
		SelfActivity self = signUp();
		// getJob returns the e-mail the account was registered with. clearUser signs the account
		// out, so tapping the info row opens the login screen again.
		String email = AbbusApplication.getInstance().getFavoriteManager().getUser().getJob();
		AbbusApplication.getInstance().getFavoriteManager().clearUser();
		self.findViewById(R.id.rl_self_info).performClick();
		UserLoginActivity login = next(self, UserLoginActivity.class);
		type(login, R.id.panel_email, email);
		type(login, R.id.panel_pwd, "wrong12");
		login.findViewById(R.id.login_action).performClick();
		await(login);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login keeps the screen open and leaves nobody logged in.
		assertFalse(login.isFinishing());
		assertFalse(AbbusApplication.getInstance().getFavoriteManager().isLoggedIn());
	}

	/** Exchanges the goods at the given row of the market. */
	private static GoodsExchangeActivity exchange(SelfActivity self, int row) throws Exception {
		// Grid cell 3 opens the market; the 1500 ms run lets the goods list load from the server.
		tapGrid(self, 3);
		AbMarketActivity market = next(self, AbMarketActivity.class);
		Host.run(1500);
		ListView goods = (ListView) market.findViewById(R.id.goodsLv);
		goods.getAdapter().getView(row, null, goods).findViewById(R.id.exchangeBtn).performClick();
		Intent request = shadowOf(market).getNextStartedActivity();
		// When the market starts nothing, as in the coins test, null tells the caller the form was
		// never reached.
		if (request == null) {
			return null;
		}
		GoodsExchangeActivity form = Host.launch(GoodsExchangeActivity.class, request);
		((EditText) form.findViewById(R.id.phoneEt)).setText("13800138000");
		form.onSubmit(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Clearing the confirmation keeps answered() from taking it for the server's reply, so
		// await waits for the real answer.
		ShadowAlertDialog.reset();
		await(form);
		return form;
	}

	@Test
	public void secondExchangeIsRefusedForWantOfCoins() throws Exception {
		SelfActivity self = signUp();
		exchange(self, 0);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("兑换申请成功", shadowOf(done).getTitle().toString());
		// The new account starts with 100 coins. After the first exchange getBirthday holds the
		// balance 50, which the ledger test sees as +100 and -50.
		assertEquals("50", AbbusApplication.getInstance().getFavoriteManager().getUser().getBirthday());
		ShadowToast.reset();
		// With 50 left, row 1 opens no form, so exchange returns null and the market toasts
		// 积分余额不足.
		assertEquals(null, exchange(self, 1));
		assertEquals("积分余额不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		SelfActivity self = signUp();
		tapGrid(self, 8);
		Activity feedback = next(self, com.draronia.abbus.self.UserFeedBackActivity.class);
		// With no text, the submit is refused at once with a toast, so no await is needed.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_no_context_submit), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("站牌上的时间不对");
		feedback.findViewById(R.id.submit).performClick();
		await(feedback);
		assertEquals(feedback.getString(R.string.submit_2_server_success_feedback_login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The history action opens FeedbackTalkActivity with a URL that carries the user id.
		actionButton(feedback, "feedback_history");
		next(feedback, com.draronia.abbus.self.FeedbackTalkActivity.class);
		assertTrue(started.getStringExtra("history_feedback").contains("bus/feedBack.d?uid="));
	}

	@Test
	public void versionIsCheckedFromTheGrid() throws Exception {
		// Runs without signing in. Grid cell 7 checks the version, and the expected toast names
		// 5.6.1 as current.
		SelfActivity self = me();
		tapGrid(self, 7);
		await(self);
		assertEquals("当前版本为5.6.1，无需更新", toast());
	}
	private static String shown(Activity screen) {
		// Joins the visible texts with line breaks. The same string also serves as the assert
		// message, showing the screen when a check fails.
		return String.join("\n", Host.visibleTexts(screen));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void profileChangesReachTheServer() throws Exception {
		SelfActivity self = signUp();
		self.findViewById(R.id.rl_self_info).performClick();
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		// The row is found by its tag on the decor view; choosing female stores gender "2" once
		// the server answers.
		data.getWindow().getDecorView().findViewWithTag("sex").performClick();
		SetSexActivity sex = next(data, SetSexActivity.class);
		sex.findViewById(R.id.female).performClick();
		await(sex);
		assertEquals("修改性别成功", toast());
		assertEquals("2", AbbusApplication.getInstance().getFavoriteManager().getUser().getGender());
		ShadowToast.reset();
		data.findViewById(R.id.setNickTv).performClick();
		SetUserNameActivity nick = next(data, SetUserNameActivity.class);
		((EditText) nick.findViewById(R.id.nickEt)).setText("newname" + accounts);
		nick.findViewById(R.id.submitBtn).performClick();
		await(nick);
		assertEquals("昵称修改成功", toast());
	}

	@Test
	public void logoutShowsTheLoginEntryAgain() throws Exception {
		SelfActivity self = signUp();
		self.findViewById(R.id.rl_self_info).performClick();
		Host.pause(main);
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		// Logout clears the session at once, with no await; resuming main then lets the me tab
		// show its sign-in area again.
		data.getWindow().getDecorView().findViewById(R.id.logout).performClick();
		assertFalse(AbbusApplication.getInstance().getFavoriteManager().isLoggedIn());
		Host.resume(main);
		assertEquals(android.view.View.VISIBLE, self.findViewById(R.id.ll_self_sign_in_up).getVisibility());
	}

	@Test
	public void pointsListTheServersLedger() throws Exception {
		SelfActivity self = signUp();
		// The coin count opens the ledger, which for a new account includes the 新用户奖励 entry.
		self.findViewById(R.id.tv_self_coin).performClick();
		PersonalGoldActivity gold = next(self, PersonalGoldActivity.class);
		Host.run(1500);
		assertTrue(shown(gold), shown(gold).contains("新用户奖励"));
	}

	@Test
	public void carbonAndLevelShowTheAccount() throws Exception {
		SelfActivity self = signUp();
		// A new account shows 0 carbon; the level board is reached from the profile row tagged
		// "title".
		self.findViewById(R.id.tv_self_carbon).performClick();
		MyCarbonActivity carbon = next(self, MyCarbonActivity.class);
		assertTrue(shown(carbon), shown(carbon).contains("累计碳减排 0"));
		self.findViewById(R.id.rl_self_info).performClick();
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		data.getWindow().getDecorView().findViewWithTag("title").performClick();
		LevelBoardActivity level = next(data, LevelBoardActivity.class);
		assertTrue(shown(level), shown(level).contains("LV1 出行新手"));
	}

	@Test
	public void textTaskIsSubmitted() throws Exception {
		SelfActivity self = signUp();
		tapGrid(self, 5);
		Activity tasks = next(self, com.draronia.abbus.self.ScoreTaskActivity.class);
		Host.run(1500);
		assertTrue(shown(tasks), shown(tasks).contains("报线路"));
		ListView list = (ListView) tasks.findViewById(android.R.id.list);
		// Clicks each row whose item is a ScoreTaskModle named 报线路; items of any other type fail
		// the instanceof check and are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object task = list.getAdapter().getItem(i);
			if (task instanceof com.draronia.abbus.self.ScoreTaskModle
					&& "报线路".equals(((com.draronia.abbus.self.ScoreTaskModle) task).getTaskName())) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		Activity detail = next(tasks, com.draronia.abbus.self.ScoreTaskDetailActivity.class);
		((EditText) detail.findViewById(R.id.et_task_content)).setText("每天坐1路从西单到北京站");
		// started still holds the intent that opened the detail screen; it is captured before
		// submitting so the result can be delivered for it.
		Intent request = started;
		detail.findViewById(R.id.btn_task_submit).performClick();
		await(detail);
		assertEquals("提交成功", toast());
		ShadowToast.reset();
		// Returns RESULT_OK to the task list, which reloads over 1500 ms and then offers 领积分 for
		// the task; claiming it toasts 5 points.
		shadowOf(tasks).receiveResult(request, Activity.RESULT_OK, new Intent());
		Host.run(1500);
		tapText(tasks, "领积分");
		await(tasks);
		assertEquals("恭喜您获得5积分", toast());
	}

	/**
	 * Takes the first view showing the text and climbs to the nearest ancestor with a click
	 * listener, since the listener may sit on a containing row. The climb stops at the top view,
	 * which is clicked if no view on the way had a listener.
	 */
	private static void tapText(Activity screen, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		android.view.View view = found.get(0);
		while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
			view = (android.view.View) view.getParent();
		}
		view.performClick();
	}

	@Test
	public void avatarIsUploadedAndSaved() throws Exception {
		SelfActivity self = signUp();
		self.findViewById(R.id.rl_self_info).performClick();
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		// Hands a blank 20 by 20 ARGB bitmap straight to the image callback, skipping any picker.
		// After the upload, getHobby holds an address containing picid=u.
		data.onImageResult(android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888));
		await(data);
		assertEquals("修改头像成功", toast());
		assertTrue(AbbusApplication.getInstance().getFavoriteManager().getUser().getHobby().contains("picid=u"));
	}

	@Test
	public void settingsCheckTheVersion() throws Exception {
		SelfActivity self = me();
		// The settings button is on the main screen's action bar, yet next reads the started
		// settings screen from self.
		main.findViewById(R.id.actionbar_right_button_setting).performClick();
		Activity settings = next(self, com.draronia.abbus.self.SettingActivity.class);
		settings.getWindow().getDecorView().findViewWithTag("检查新版本").performClick();
		await(settings);
		assertEquals("当前版本为5.6.1，无需更新", toast());
	}

	@Test
	public void clearCacheAsksFirst() throws Exception {
		SelfActivity self = me();
		tapGrid(self, 6);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Grid cell 6 only asks first: the dialog's message must be the clear_cache string before
		// its positive button is pressed.
		assertEquals(self.getString(R.string.clear_cache), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void favouritesStartEmpty() throws Exception {
		SelfActivity self = me();
		tapGrid(self, 2);
		Activity favorites = next(self, com.draronia.abbus.self.FavoriteActivity.class);
		// A new install has no favourites, so the list's empty view is visible.
		assertEquals(android.view.View.VISIBLE, favorites.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void sessionIsRenewedSilentlyAtStart() throws Exception {
		signUp();
		// Read after signing up. A second me() launches a new main screen, and after 1500 ms the
		// user must still be logged in with a different session value.
		String session = AbbusApplication.getInstance().getFavoriteManager().getSession();
		me();
		Host.run(1500);
		assertTrue(AbbusApplication.getInstance().getFavoriteManager().isLoggedIn());
		assertFalse(session.equals(AbbusApplication.getInstance().getFavoriteManager().getSession()));
	}

	/** Signs in from the me tab with the platform's stand-in account, until the login ends or opens a screen. */
	private static UserLoginActivity snsSignIn(String platform, int panel, String nickname) throws Exception {
		// Properties keyed by the platform name supply the id and nickname for that platform's
		// sign-in. The id includes nanoTime so each call differs.
		System.setProperty("sharesdk." + platform + ".id", "sns" + System.nanoTime());
		System.setProperty("sharesdk." + platform + ".nickname", nickname);
		SelfActivity self = me();
		self.findViewById(R.id.rl_self_info).performClick();
		UserLoginActivity login = next(self, UserLoginActivity.class);
		login.findViewById(panel).performClick();
		// peek leaves the started screen in the queue so a following next() can open it; the loop
		// gives up after 50 rounds of 100 ms.
		for (int i = 0; i < 50 && !login.isFinishing() && shadowOf(login).peekNextStartedActivity() == null; i++) {
			Host.run(100);
		}
		return login;
	}

	@Test
	public void weiboAndQqSignInLogTheirAccountsIn() throws Exception {
		// QQ comes first. Its user is cleared before the Weibo sign-in, so both start from a
		// signed-out me tab.
		assertTrue(snsSignIn("QZone", R.id.panel_qq, "QQ骑手" + (++accounts)).isFinishing());
		assertEquals("登录成功", toast());
		AbbusApplication.getInstance().getFavoriteManager().clearUser();
		ShadowToast.reset();
		String nickname = "微博骑手" + (++accounts) + System.nanoTime() % 100000;
		assertTrue(snsSignIn("SinaWeibo", R.id.panel_sina, nickname).isFinishing());
		assertEquals("登录成功", toast());
		// The Weibo nickname is stored as the user's district value, as with registered nicknames.
		assertEquals(nickname, AbbusApplication.getInstance().getFavoriteManager().getUser().getDistrict());
		// the account has no e-mail: its row asks for one on the set-login-e-mail screen
		SelfActivity self = (SelfActivity) main.getCurrentActivity();
		self.findViewById(R.id.rl_self_info).performClick();
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		// 未填写 marks the e-mail row that is still empty.
		assertTrue(shown(data), shown(data).contains("未填写"));
		data.getWindow().getDecorView().findViewWithTag("setting_email").performClick();
		SetEmailActivity email = next(data, SetEmailActivity.class);
		ShadowToast.reset();
		((EditText) email.findViewById(R.id.emailEt)).setText("wb" + System.nanoTime() + "@example.com");
		email.findViewById(R.id.submitBtn).performClick();
		await(email);
		assertEquals("邮箱设置成功", toast());
	}

	@Test
	public void passwordChangeNeedsTheOldOne() throws Exception {
		SelfActivity self = signUp();
		self.findViewById(R.id.rl_self_info).performClick();
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		data.getWindow().getDecorView().findViewWithTag("password").performClick();
		SetPasswordActivity password = next(data, SetPasswordActivity.class);
		((EditText) password.findViewById(R.id.oldPasswordEt)).setText("wrong12");
		((EditText) password.findViewById(R.id.newPasswordEt)).setText("secret2");
		password.findViewById(R.id.submitBtn).performClick();
		await(password);
		// The old password must match secret1 from signUp. After the wrong one is refused, the
		// same screen retries with the right one.
		assertEquals("原密码不对", toast());
		ShadowToast.reset();
		((EditText) password.findViewById(R.id.oldPasswordEt)).setText("secret1");
		password.findViewById(R.id.submitBtn).performClick();
		await(password);
		assertEquals("设置成功", toast());
	}

	@Test
	public void phoneCodeIsSentAndAWrongOneRefused() throws Exception {
		SelfActivity self = signUp();
		self.findViewById(R.id.rl_self_info).performClick();
		PersonalDataActivity data = next(self, PersonalDataActivity.class);
		data.getWindow().getDecorView().findViewWithTag("phone").performClick();
		SetPhoneActivity phone = next(data, SetPhoneActivity.class);
		((EditText) phone.findViewById(R.id.setPhoneEt)).setText("13900139000");
		phone.findViewById(R.id.getConfirmNumberBtn).performClick();
		await(phone);
		// The code request must succeed first; a made-up code of 000000 is then refused with
		// 验证码不对.
		assertEquals("获取手机验证码成功", toast());
		ShadowToast.reset();
		((EditText) phone.findViewById(R.id.confirmNumberEdit)).setText("000000");
		phone.findViewById(R.id.submitBtn).performClick();
		await(phone);
		assertEquals("验证码不对", toast());
	}

	@Test
	public void myExchangesListTheOrderBeingHandledAndTheCoinsItSpent() throws Exception {
		SelfActivity self = signUp();
		exchange(self, 0);
		self.findViewById(R.id.tv_self_coin).performClick();
		PersonalGoldActivity gold = next(self, PersonalGoldActivity.class);
		Host.run(1500);
		// The ledger lists the sign-up reward +100 and the exchange -50. My exchanges then shows
		// the 公交卡贴 order as 处理中.
		assertTrue(shown(gold), shown(gold).contains("+100") && shown(gold).contains("-50"));
		gold.findViewById(R.id.my_exchange).performClick();
		MyExchangeActivity mine = next(gold, MyExchangeActivity.class);
		Host.run(1500);
		assertTrue(shown(mine), shown(mine).contains("公交卡贴") && shown(mine).contains("处理中"));
	}
	@Test
	public void settingsOpenAboutRecommendAndSurvey() throws Exception {
		SelfActivity self = me();
		main.findViewById(R.id.actionbar_right_button_setting).performClick();
		Activity settings = next(self, com.draronia.abbus.self.SettingActivity.class);
		android.view.View decor = settings.getWindow().getDecorView();
		// Each settings entry is found by its tag. The about entry starts the browser screen,
		// whose URL extra must name the about page for product abbus.
		decor.findViewWithTag("关于我们").performClick();
		next(settings, com.draronia.abbus.bus.BrowserWebActivity.class);
		assertTrue(started.getStringExtra("EXTRA_WEB_URL").contains("about.d?product=abbus"));
		decor.findViewWithTag("精品推荐").performClick();
		next(settings, com.draronia.abbus.more.RecommendActivity.class);
		decor.findViewWithTag("问卷调查").performClick();
		Activity survey = next(settings, com.draronia.abbus.more.SurveyActivity.class);
		((RadioGroup) survey.findViewById(R.id.radioGroup)).check(R.id.friendRadioBtn);
		actionButton(survey, "submit");
		await(survey);
		assertEquals("感谢参与", toast());
		// Submitting the survey hides its entrance from then on, as the favorite manager records.
		assertTrue(AbbusApplication.getInstance().getFavoriteManager().isSurveyEntranceHidden());
	}
	/** A Weibo nickname that is another user's (the server's code 500) asks for a new one, which signs the user in. */
	@Test
	public void clashingNicknameIsReplaced() throws Exception {
		String taken = "rider" + (++accounts) + System.nanoTime() % 100000;
		// Registers the name straight through the HTTP requester, so the Weibo sign-in with the
		// same nickname clashes.
		AbbusApplication.getInstance().getHttpRequester().registerUser(taken, "secret1", "");
		UserLoginActivity login = snsSignIn("SinaWeibo", R.id.panel_sina, taken);
		// The clash opens NickRepeatActivity with the taken name already filled in.
		NickRepeatActivity nick = next(login, NickRepeatActivity.class);
		Intent request = started;
		assertEquals(taken, ((EditText) nick.findViewById(R.id.nick)).getText().toString());
		((EditText) nick.findViewById(R.id.nick)).setText("微博骑手" + (++accounts));
		actionButton(nick, "submit");
		await(nick);
		assertEquals("登录成功", toast());
		assertTrue(AbbusApplication.getInstance().getFavoriteManager().isLoggedIn());
		// Passing the nick screen's result back closes the login screen.
		shadowOf(login).receiveResult(request, shadowOf(nick).getResultCode(), null);
		assertTrue(login.isFinishing());
	}
}
