/*
 * Drives the personal screen. The header shows either the logged-in user's profile, medals, points
 * and carbon, or the points and carbon stored for a logged-out user. Below it a grid maps menu
 * string ids to click listeners, and several grid positions carry badges. onResume refreshes the
 * header and badges, and the broadcast receivers registered in onCreate trigger further refreshes
 * until onDestroy unregisters them. Actions that need an account start UserLoginActivity with a
 * request code, and onActivityResult uses that code to resume the intended screen once the user is
 * logged in. As an ActivityObserver it also shows or hides parts of the host activity's action
 * bar.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.callback.ActivityObserver;
import com.draronia.abbus.huanxin.HuanXinManager;
import com.draronia.abbus.more.RecommendWebViewClient;
import com.draronia.abbus.offlinedata.OfflineDataManager;
import com.draronia.abbus.personalcenter.Medal;
import com.draronia.abbus.personalcenter.MyCarbonActivity;
import com.draronia.abbus.personalcenter.PersonalDataActivity;
import com.draronia.abbus.personalcenter.PersonalGoldActivity;
import com.draronia.abbus.personalcenter.UserLoginActivity;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.types.VersionData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.task.TaskCallback2;
import com.easemob.chat.EMChatManager;
import com.github.droidfu.widgets.WebImageView;

import java.util.HashMap;

/**
 * 我的界面
 */
public class SelfActivity extends BaseActivity implements View.OnClickListener, ActivityObserver {

	/**
	 * Set to this activity in onCreate and used as the Context for the intents this class builds.
	 */
	Activity activity;

	/** 新版本更新广播接收者 */
	private BroadcastReceiver newVersionReceiver = new NewVersionIconReceiver(this);

	TaskCallback2<VersionData> versionCallback = new CheckVersionTaskListener(this);

	private RelativeLayout selfInfoLayout;
	private WebImageView avatarImage;
	private LinearLayout signInUpLayout;//注册登录
	private ImageView personalEnterIcon;//个人信息入口
	private RelativeLayout alreadyLoginLayout;
	private TextView usernameText;
	private LinearLayout medalContainer;
	private TextView gradeText;
	private TextView coinText;
	private TextView carbonText;
	private LinearLayout actionBarSettingButton;

	private GridView detailGrid;
	/**
	 * Created in setupGrid. Each receiver and every badge refresh calls into it, so it must exist
	 * before any of them runs.
	 */
	SelfMenuAdapter detailAdapter;

	private AdapterView.OnItemClickListener gridItemClickListener = new SelfItemClickListener(this);

	RecommendWebViewClient checkVersionTask;

	private BroadcastReceiver historyCursorReceiver = new AdapterRefreshReceiver(this);
	private BroadcastReceiver feedbackMessageReceiver = new RefreshReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘显示的模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Stored before initViews and the listener setup, because the intent helpers read this
		// field.
		activity = this;
		// The views must be found first, because setupGrid and bindClickListeners use detailGrid,
		// selfInfoLayout, coinText and carbonText.
		initViews();
		/** 显示gridview列表项 */
		setupGrid();
		bindClickListeners();
		// Each receiver registered here has a matching unregisterReceiver in onDestroy. A receiver
		// added here without one would keep this activity registered after it is destroyed.
		registerReceiver(newVersionReceiver, new IntentFilter(
				"com.draronia.abbus.action.refresh.new_version_icon"));
		registerReceiver(historyCursorReceiver, new IntentFilter(
				"com.draronia.abbus.repace.history.cursor"));
		// 注册接收方法
		registerReceiver(feedbackMessageReceiver, new IntentFilter(
				"ACTION_REFRESH_FEEDBACK_MESSGE"));

		// 收到新的会话消息后刷新未读气泡
		messageReceiver = new NewMessageReceiver();
		// The filter listens for the chat manager's new-message action.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
		                .getNewMessageBroadcastAction());
		// The priority places this receiver in the delivery order among other receivers of the
		// same chat broadcast.
		intentFilter.setPriority(3);
		registerReceiver(messageReceiver, intentFilter);
		
	}

	@Override
	protected void onDestroy() {
		// Unregisters all four receivers from onCreate before the base class tears down.
		unregisterReceiver(historyCursorReceiver);
		unregisterReceiver(feedbackMessageReceiver);
		unregisterReceiver(messageReceiver);
		unregisterReceiver(newVersionReceiver);
		super.onDestroy();
	}




	private void initViews() {
		setContentView(R.layout.activity_self);
		selfInfoLayout = (RelativeLayout)findViewById(R.id.rl_self_info);
		avatarImage = (WebImageView)findViewById(R.id.wiv_self_avatar);
		avatarImage.setCropStrategy(new WebImageView.RoundedRectangle(8));
		signInUpLayout = (LinearLayout)findViewById(R.id.ll_self_sign_in_up);
		alreadyLoginLayout = (RelativeLayout)findViewById(R.id.rl_self_already_login);
		medalContainer = (LinearLayout)findViewById(R.id.ll_self_medal_container);
		usernameText = (TextView)findViewById(R.id.tv_self_username);
		gradeText = (TextView)findViewById(R.id.tv_self_grade);
		coinText = (TextView)findViewById(R.id.tv_self_coin);
		carbonText = (TextView)findViewById(R.id.tv_self_carbon);
		detailGrid = (GridView)findViewById(R.id.gv_self_info_detail);
		personalEnterIcon = (ImageView)findViewById(R.id.iv_self_enter_personal);
	}

	/**
	 * Called from onResume, so the header matches the current login state each time the screen
	 * returns.
	 */
	private void refreshHeader() {
		if (isLoggedIn()) {
			alreadyLoginLayout.setVisibility(View.VISIBLE);
			signInUpLayout.setVisibility(View.GONE);
			personalEnterIcon.setVisibility(View.VISIBLE);
			UserPreferences userFavorites = AbbusApplication.getInstance().getFavoriteManager();
			UserProfile user = userFavorites.getUser();
			bindProfile(user);
		} else {
			alreadyLoginLayout.setVisibility(View.GONE);
			signInUpLayout.setVisibility(View.VISIBLE);
			personalEnterIcon.setVisibility(View.INVISIBLE);
			// Logged-out values are formatted here. For example, a stored coin count of 35 shows
			// the label, a newline and "35个", while 0 shows just "0". Non-zero carbon is
			// formatCompact followed directly by weightUnit, with no space between them.
			coinText.setLineSpacing(4, 1.2f);
			carbonText.setLineSpacing(4, 1.2f);
			UserPreferences userFavorites = AbbusApplication.getInstance().getFavoriteManager();
			int coin = userFavorites.getLogoutCoin();
			int carbon = userFavorites.getLogoutCarbon();
			String formatCompact = ValueFormatter.formatCompact(carbon);
			String weightUnit = ValueFormatter.weightUnit(carbon);
			if(coin == 0){
				coinText.setText("积分" + "\n" + 0);
			}else{
				coinText.setText("积分" + "\n" + coin + "个");
			}
			if(carbon == 0){
				carbonText.setText("碳减排" + "\n" + 0);
			}else{
				carbonText.setText("碳减排" + "\n" + formatCompact + weightUnit);
			}
			
			String imageUrl = "";
			UiHelper.loadImageUrl(this, avatarImage, imageUrl,
					R.drawable.icon_user_head_portrait_default);
		}
	}

	/**
	 * The map from createMenuItems goes to SelfMenuAdapter, and the adapter then decides the order
	 * of the cells. The position constants below index into that order.
	 */
	private void setupGrid() {
		HashMap<Integer, SelfMenuItem.OnItemClickListener> menuItems = createMenuItems();
		detailAdapter = new SelfMenuAdapter(this, menuItems);
		detailGrid.setAdapter(detailAdapter);
	}

	/**
	 * Keys are string resource ids and values are the handlers for each cell. Because this is a
	 * HashMap, putting the same id twice keeps only the last listener.
	 */
	private HashMap<Integer, SelfMenuItem.OnItemClickListener> createMenuItems() {
		HashMap<Integer, SelfMenuItem.OnItemClickListener> menuItems = new HashMap<Integer, SelfMenuItem.OnItemClickListener>();
		// 离线数据
		menuItems.put(R.string.offline_data_manager, new OfflineDataClickListener(this));

		menuItems.put(R.string.busstop_reminders, new ReminderClickListener(this));
		menuItems.put(R.string.tab_favorites_name, new FavoriteClickListener(this));

		menuItems.put(R.string.ab_market, new GoldMarketClickListener(this));
		menuItems.put(R.string.active, new ActiveEventItemClickListener(this));

		menuItems.put(R.string.self_task, new ScoreTaskItemClickListener(this));

		menuItems.put(R.string.self_clear_cache, new ClearCacheItemClickListener(this));

		menuItems.put(R.string.self_check_app_version, new CheckVersionItemClickListener(this));
		menuItems.put(R.string.self_user_feedback, new FeedbackItemClickListener(this));
		//聊天会话列表
		menuItems.put(R.string.self_my_corrects, new ChatCountItemClickListener(this));
		return menuItems;
	}

	/**
	 * The positive button continues anonymously through LogoutConfirmListener. The negative
	 * button, labelled to log in now, uses CancelDialogListener.
	 */
	final void showLoginDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("登录后反馈，可获得积分奖励哦！")
				.setPositiveButton("匿名继续", new LogoutConfirmListener(this))
				.setNegativeButton("立即登录", new CancelDialogListener(this)).show();
	}


	//处理广播信息的后的新消息连接接口
	private class NewMessageReceiver extends BroadcastReceiver {
		/**
		 * On each chat message broadcast, recomputes the unread count and redraws the grid so the
		 * badge updates while the screen is open.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			logDebug4("SelfActivity接收到新的会话消息,开始渲染");
			intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMChatManager.getInstance().getMessage(msgId);
			refreshUnreadMessages();
			detailAdapter.notifyDataSetChanged();
		}
	}

	private NewMessageReceiver messageReceiver;
	
	void logDebug4(String msg) {
		Log.d("SelfActivity", msg);
	}
	
	/**
	 * 刷新聊天未读消息计数
	 */
	private void refreshUnreadMessages() {
		int chatUnReadCount = getUnreadMessageCount();
		logDebug4("纠错会话未读消息数字:"+chatUnReadCount);
		detailAdapter.setItemBadge(chatUnReadCount, 9);
	}

	private void bindClickListeners() {
		selfInfoLayout.setOnClickListener(this);
		coinText.setOnClickListener(this);
		carbonText.setOnClickListener(this);
		detailGrid.setOnItemClickListener(gridItemClickListener);
	}

	/**
	 * Reads the login state live from UserPreferences. Callers check it at the moment of each
	 * click or result rather than caching it.
	 */
	final boolean isLoggedIn() {
		return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
	}

	/**
	 * The requestCode decides which screen onActivityResult opens after the login screen closes.
	 */
	void startLoginForResult(int requestCode) {
		Intent intent = new Intent(activity, UserLoginActivity.class);
		startActivityForResult(intent, requestCode);
	}

	private void openPersonalData() {
		Intent intent = new Intent(activity, PersonalDataActivity.class);
		startActivity(intent);
	}

	private void openPersonalGold() {
		Intent intent = new Intent(activity, PersonalGoldActivity.class);
		startActivity(intent);
	}

	private void openCarbon() {
		Intent intent = new Intent(activity, MyCarbonActivity.class);
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		UiHelper.hideKeyboard(this);
		refreshHeader();
		refreshOfflineBadge();
		refreshActivityBadge();
		refreshNewVersionBadge();
		refreshFavoriteBadge();
		refreshReplyBadge();		
		refreshUnreadMessages();
		detailAdapter.notifyDataSetChanged();
	}
	


	/**
	 * Marks the reply cell (MY_REPLY_ITEM) when the settings store reports an unread FAQ answer.
	 */
	final void refreshReplyBadge() {
		boolean isEnable = AbbusApplication.getInstance().getSettingsStore().hasUnreadFaq();
		detailAdapter.setItemSelected(isEnable, MY_REPLY_ITEM);
	}


	private void refreshOfflineBadge() {
		AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		OfflineDataManager instance = OfflineDataManager.getInstance(activity);
		// 如果当前存在离线的字典
		boolean hasOfflineData = instance.hasOfflineDataInDb(null);
		// The offline-data cell is marked when any offline data is found in the database.
		detailAdapter.setItemSelected(hasOfflineData, OFFLINE_ITEM);
	}

	private void refreshFavoriteBadge() {
		// The cursor is closed in finally even if getCount throws. The reminder cell is marked
		// when at least one reminder row exists.
		Cursor reminderCursor = AbbusApplication.getInstance().getReminderManager().queryAll();
		boolean hasPushBadge;
		try {
			hasPushBadge = reminderCursor.getCount() > 0;
		} finally {
			reminderCursor.close();
		}
		detailAdapter.setItemSelected(hasPushBadge, REMIND_ITEM);
	}

	private void refreshActivityBadge() {
		boolean actStatus = AbbusApplication.getInstance().getSettingsStore().hasNewActivityModule();
		detailAdapter.setItemSelected(actStatus, ACTIVITY_ITEM);
	}

	final void refreshNewVersionBadge() {
		// Uses the static MainActivity.hasUpdate flag, which this class only reads.
		detailAdapter.setItemSelected(MainActivity.hasUpdate, NEWVERSION_ITEM);
	}



	@Override
	public void onStop() {
		// Stored versions are saved on every stop, before the base class stops.
		AbbusApplication.getInstance().getSettingsStore().saveVersions();
		super.onStop();
	}


	/**
	 * Fills the logged-in header. Avatar URL, name, level text, coin count and carbon are read
	 * from the profile getters exactly as called here.
	 */
	private void bindProfile(UserProfile user) {
		personalEnterIcon.setVisibility(View.VISIBLE);
		avatarImage.setCropStrategy(new WebImageView.RoundedRectangle(8));
		UiHelper.loadImageUrl(this, avatarImage, user.getHobby(),
				R.drawable.icon_user_head_portrait_default);
		usernameText.setText(user.getDistrict());
		// Clears the container first so that binding again, from onResume or onActivityResult,
		// does not stack duplicate medal icons.
		medalContainer.removeAllViews();
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < user.getSortedMedals().size(); i++) {
			Medal medal = user.getSortedMedals().get(i);
			// Each medal gets its own WebImageView that loads medal.getIcon(), with the default
			// medal drawable as both placeholder arguments, a 5-pixel margin and vertical
			// centring.
			WebImageView medalImage = new WebImageView(this, medal.getIcon(), getResources()
					.getDrawable(R.drawable.icon_medal_default), getResources().getDrawable(
					R.drawable.icon_medal_default), true);
			para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(5, 5, 5, 5);
			para.gravity = Gravity.CENTER_VERTICAL;
			medalImage.setLayoutParams(para);
			medalContainer.addView(medalImage);
		}
		gradeText.setText("LV" + user.getBio() + " " + user.getWebsite());
		// A coin string of exactly "0" shows "0", while any other value, such as "12", shows "12
		// 个".
		coinText.setText("积分\n"
				+ (user.getBirthday().equals("0") ? "0" : (user.getBirthday() + " 个")));
		String formatCompact = null;
		String carbonUnit = null;
		// The carbon string is parsed as an integer. A parse failure on a non-numeric or null
		// value lands in the catch and shows 0. A parsed 0 shows the raw string, and any other
		// value shows the compact number, a space, then the unit.
		try {
			formatCompact = ValueFormatter.formatCompact(Integer.parseInt(user.getMobile()));
			carbonUnit = ValueFormatter.weightUnit(Integer.parseInt(user.getMobile()));
			if (Integer.parseInt(user.getMobile()) == 0) {
				carbonText.setText("碳减排" + "\n" + user.getMobile());
			} else {
				carbonText.setText("碳减排" + "\n" + formatCompact + " " + carbonUnit);
			}
		} catch (Exception e) {
			carbonText.setText("碳减排" + "\n" + 0);
		}

	}

	final void showClearCacheDialog() {
		// The neutral button has no listener and just dismisses the dialog. OK runs
		// CancelHttpDialogListener.
		new AlertDialog.Builder(this).setTitle(R.string.clear).setMessage(R.string.clear_cache)
				.setNeutralButton(R.string.cancel_ab, null)
				.setPositiveButton(R.string.ok, new CancelHttpDialogListener(this)).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_self_info:
				if (isLoggedIn()) {
					openPersonalData();
				} else {
					startLoginForResult(LOGIN_REQUEST);
				}
				break;
			case R.id.tv_self_coin:
				Analytics.logEvent(activity, "EVENT_ID_MAIN_SELFACTIVITY_COIN");
				if (isLoggedIn()) {
					openPersonalGold();
				} else {
					startLoginForResult(GOLD_REQUEST);
				}
				break;
			case R.id.tv_self_carbon:
				Analytics.logEvent(activity, "EVENT_ID_MAIN_SELFACTIVITY_CARBONCAP");
				if (isLoggedIn()) {
					openCarbon();
				} else {
					startLoginForResult(CARBON_REQUEST);
				}
				break;
		}
	}

	/**
	 * The request codes are distinct, and onActivityResult relies on that to tell which action the
	 * login interrupted.
	 */
	final static public int LOGIN_REQUEST = 4;
	final static public int GOLD_REQUEST = 9;
	final static public int CARBON_REQUEST = 8;
	final static public int FEEDBACK_REQUEST = 11;
	final static public int TASKCENTER_REQUEST = 12;

	/**
	 * 打开用户反馈界面
	 */
	protected void openFeedback() {
		Intent intent = new Intent(this, UserFeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * These are grid positions passed to the adapter's badge setters. They must match the order
	 * SelfMenuAdapter gives the items.
	 */
	private static final int MY_REPLY_ITEM = 8;
	private static final int ACTIVITY_ITEM = 4;
	private static final int NEWVERSION_ITEM = 7;
	private static final int OFFLINE_ITEM = 0;
	private static final int REMIND_ITEM = 1;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiHelper.showExitConfirm(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}


	private void bindSettingButton(View settingButton) {
		setOnSettingClickListener(settingButton);
	}


	private void setOnSettingClickListener(View settingButton) {
		settingButton.setOnClickListener(new SettingClickListener(this));
	}


	@Override
	public void onActivityAttached(Activity activity) {
		if (activity != null) {
			// This field is kept for onActivityDetached, which hides it without looking it up
			// again. Detaching therefore expects an earlier attach.
			actionBarSettingButton = (LinearLayout) activity
					.findViewById(R.id.actionbar_right_button_setting);
			actionBarSettingButton.setVisibility(View.VISIBLE);
			bindSettingButton(actionBarSettingButton);

			View actionbarButtons = activity.findViewById(R.id.actionbar_buttons);
			if (actionbarButtons != null) {
				actionbarButtons.setVisibility(View.VISIBLE);
			}
			
			View changeCityPanel = activity.findViewById(R.id.change_city_panel);
			if (changeCityPanel != null) {
				changeCityPanel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityDetached(Activity activity) {

		if (activity != null) {
			actionBarSettingButton.setVisibility(View.GONE);
			
			View actionbarButtons = activity.findViewById(R.id.actionbar_buttons);
			if (actionbarButtons != null) {
				actionbarButtons.setVisibility(View.GONE);
			}
			
			View changeCityPanel = activity.findViewById(R.id.change_city_panel);
			if (changeCityPanel != null) {
				changeCityPanel.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is never checked. Each branch runs only if the user is now logged in, so
		// backing out of login does nothing.
		if (requestCode == LOGIN_REQUEST && isLoggedIn()) {
			UserPreferences userFavorites = AbbusApplication.getInstance().getFavoriteManager();
			UserProfile user = userFavorites.getUser();
			alreadyLoginLayout.setVisibility(View.VISIBLE);
			signInUpLayout.setVisibility(View.GONE);
			bindProfile(user);
		} else if (requestCode == CARBON_REQUEST && isLoggedIn()) {
			openCarbon();
		} else if (requestCode == GOLD_REQUEST && isLoggedIn()) {
			openPersonalGold();
		} else if (requestCode == FEEDBACK_REQUEST && isLoggedIn()) {
			openFeedback();
		} else if (requestCode == TASKCENTER_REQUEST && isLoggedIn()) {
			// TASKCENTER_REQUEST leads to ScoreTaskActivity after a successful login.
			Intent intentNew = new Intent(this, ScoreTaskActivity.class);
			startActivity(intentNew);
		}

	}

	
	/**
	 * 获取未读消息数
	 * @return
	 */
	public int getUnreadMessageCount() {
		// Reads the unread count from the chat manager singleton for the badge.
		int unreadMsgCount = HuanXinManager.getInstance().getUnreadCount(); 
		return unreadMsgCount;
	}

}
