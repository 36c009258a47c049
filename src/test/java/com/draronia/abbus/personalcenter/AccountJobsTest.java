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

	private static int accounts;

	@Before
	public void beijing() throws Exception {
		Host.startServer();
		AbbusApplication.getInstance().getFavoriteManager().setLastCity("北京");
	}

	private static SelfActivity me() throws Exception {
		MainActivity main = Host.launch(MainActivity.class, new Intent());
		((RadioGroup) main.findViewById(R.id.main_tab)).check(R.id.tab_self);
		Host.run(500);
		return (SelfActivity) main.getCurrentActivity();
	}

	private static Intent started;

	/** The screen that the given one started, built as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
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
		for (int i = 0; i < 50 && !screen.isFinishing() && ShadowToast.getLatestToast() == null && !answered(); i++) {
			Host.run(100);
		}
	}

	private static boolean answered() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
	}

	private static void tapGrid(SelfActivity self, int position) {
		GridView grid = (GridView) self.findViewById(R.id.gv_self_info_detail);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	/** Signs a new account up from the me tab: register screen, then the automatic login. */
	private static SelfActivity signUp() throws Exception {
		SelfActivity self = me();
		String name = "rider" + (++accounts) + System.nanoTime() % 100000;
		self.findViewById(R.id.rl_self_info).performClick();
		UserLoginActivity login = next(self, UserLoginActivity.class);
		Intent loginIntent = started;
		actionButton(login, "right_button");
		UserRegActivity reg = next(login, UserRegActivity.class);
		Intent regIntent = started;
		type(reg, R.id.panel_nick, name);
		type(reg, R.id.panel_email, name + "@example.com");
		type(reg, R.id.panel_pwd, "secret1");
		actionButton(reg, "right_button");
		await(reg);
		assertTrue(ShadowToast.getTextOfLatestToast(), reg.isFinishing());
		shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		await(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		shadowOf(self).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		ShadowToast.reset();
		return self;
	}

	@Test
	public void registerLogsTheNewAccountIn() throws Exception {
		SelfActivity self = signUp();
		String name = AbbusApplication.getInstance().getFavoriteManager().getUser().getDistrict();
		assertTrue(Host.visibleTexts(self).contains(name));
		assertTrue(Host.visibleTexts(self).contains("积分\n100 个"));
	}

	@Test
	public void wrongPasswordShowsTheServersAnswer() throws Exception {
		SelfActivity self = signUp();
		String email = AbbusApplication.getInstance().getFavoriteManager().getUser().getJob();
		AbbusApplication.getInstance().getFavoriteManager().clearUser();
		self.findViewById(R.id.rl_self_info).performClick();
		UserLoginActivity login = next(self, UserLoginActivity.class);
		type(login, R.id.panel_email, email);
		type(login, R.id.panel_pwd, "wrong12");
		login.findViewById(R.id.login_action).performClick();
		await(login);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(AbbusApplication.getInstance().getFavoriteManager().isLoggedIn());
	}

	/** Exchanges the goods at the given row of the market. */
	private static GoodsExchangeActivity exchange(SelfActivity self, int row) throws Exception {
		tapGrid(self, 3);
		AbMarketActivity market = next(self, AbMarketActivity.class);
		Host.run(1500);
		ListView goods = (ListView) market.findViewById(R.id.goodsLv);
		goods.getAdapter().getView(row, null, goods).findViewById(R.id.exchangeBtn).performClick();
		Intent request = shadowOf(market).getNextStartedActivity();
		if (request == null) {
			return null;
		}
		GoodsExchangeActivity form = Host.launch(GoodsExchangeActivity.class, request);
		((EditText) form.findViewById(R.id.phoneEt)).setText("13800138000");
		form.onSubmit(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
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
		assertEquals("50", AbbusApplication.getInstance().getFavoriteManager().getUser().getBirthday());
		ShadowToast.reset();
		assertEquals(null, exchange(self, 1));
		assertEquals("积分余额不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		SelfActivity self = signUp();
		tapGrid(self, 8);
		Activity feedback = next(self, com.draronia.abbus.self.UserFeedBackActivity.class);
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_no_context_submit), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("站牌上的时间不对");
		feedback.findViewById(R.id.submit).performClick();
		await(feedback);
		assertEquals(feedback.getString(R.string.submit_2_server_success_feedback_login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
