/*
 * Shows a country-level group list and a header whose content depends on the stored user: a login
 * prompt, a join prompt, or the user's details and rank. onCreate reads the stored user, binds
 * views and calls updateViews, which sets visibility and always calls loadGroupList; GroupListTask
 * then starts only when the network is available. GroupListCallback fills the ListView and, for
 * logged-in active users, starts GetGreenUserTask. Its callback stores greenUserResult and calls
 * showGreenUserInfo. Joining goes through PhoneConfirmDialog; on verification the user is saved,
 * ACTION_REFRESH_USER is broadcast and updateViews runs again.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.abbus.personalcenter.GetGreenUserTask;
import com.draronia.abbus.personalcenter.PhoneConfirmDialog;
import com.draronia.abbus.personalcenter.PhoneVerificationResult;
import com.draronia.abbus.personalcenter.UserLoginActivity;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends BaseActivity {

	private LinearLayout groupListLayout;

	private LinearLayout rankLayout;
	private TextView loginTv;
	private TextView joinTv;
	private TextView usernameTv;
	private TextView levelTv;
	private TextView levelDescTv;

	private TextView rankingTitleTv;
	private TextView myRankTv;
	private TextView noRankTv;
	private LinearLayout countryRankLayout;
	private RelativeLayout countryInfoLayout;
	private LinearLayout headerLayout;

	private UserProfile user;
	private GetGreenUserResult greenUserResult;
	private WebImageView headPortraitIv;
	/**
	 * Alias of this, so inner callbacks, tasks and dialogs can be handed the activity.
	 */
	private Activity activity = this;
	/**
	 * Starts empty and is replaced wholesale by GroupListCallback with each non-empty fetched
	 * list.
	 */
	private List<GroupResult> groups = new ArrayList<GroupResult>();
	private GroupResultAdapter adapter;
	private ListView listView;
	/**
	 * The receiver is given this activity; it is registered in onCreate and unregistered in
	 * onDestroy, so those two calls must stay paired.
	 */
	private BroadcastReceiver loginOutReceiver = new CountryListReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_greentrip_page_country);
		setTitle(R.string.greentrip_title_country);
		// Cached here because savePhoneVerification later mutates and saves this same instance.
		user = AbbusApplication.getInstance().getFavoriteManager().getUser();
		findViews();
		updateViews();
		registerReceiver(loginOutReceiver, new IntentFilter("ACTION_USER_LOGIN_OUT"));
	}

	/**
	 * Chooses one of three header states. The logged-in active branch only hides the prompts; its
	 * rank area is shown later by showGreenUserInfo once GetGreenUserTask returns. Every path ends
	 * by reloading the group list.
	 */
	private void updateViews() {
		if (isLoggedIn() && isGreenUser()) {
			loginTv.setVisibility(View.GONE);
			joinTv.setVisibility(View.GONE);
		} else if (isLoggedIn() && !isGreenUser()) {
			showUserInfo();
			rankLayout.setVisibility(View.GONE);
			joinTv.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			noRankTv.setVisibility(View.GONE);
			countryInfoLayout.setVisibility(View.VISIBLE);
		} else if (!isLoggedIn()) {
			loginTv.setVisibility(View.VISIBLE);
			// The login listener is attached only on a not-logged-in pass, unlike joinTv, whose
			// listener is set once in findViews.
			loginTv.setOnClickListener(new ClickHandler());
			rankLayout.setVisibility(View.GONE);
			countryInfoLayout.setVisibility(View.VISIBLE);
		}
		loadGroupList();
	}

	private void findViews() {
		groupListLayout = (LinearLayout) findViewById(R.id.groupListView);
		rankLayout = (LinearLayout) findViewById(R.id.greentrip_rankLl);
		countryRankLayout = (LinearLayout) findViewById(R.id.countryRankLl);
		noRankTv = (TextView) findViewById(R.id.noRankTv);
		loginTv = (TextView) findViewById(R.id.greentrip_loginTv);
		joinTv = (TextView) findViewById(R.id.greentrip_joinTv);
		joinTv.setOnClickListener(new ClickHandler());
		usernameTv = (TextView) findViewById(R.id.greentrip_usernameTv);
		levelTv = (TextView) findViewById(R.id.greentrip_levelTv);
		myRankTv = (TextView) findViewById(R.id.greentrip_myrankTv);
		rankingTitleTv = (TextView) findViewById(R.id.rankingTitleTv);
		levelDescTv = (TextView) findViewById(R.id.greentrip_level_descTv);
		countryInfoLayout = (RelativeLayout) findViewById(R.id.greentrip_country_infoRl);
		headerLayout = (LinearLayout) findViewById(R.id.greentrip_headerLl);
		listView = (ListView) findViewById(R.id.greentrip_listView);
		headPortraitIv = (WebImageView) findViewById(R.id.headPortraitIv);
	}

	/**
	 * Runs after green-user data arrives. Active users get the rank area, others the join prompt;
	 * both get the header and country info, then showUserInfo fills the text.
	 */
	private void showGreenUserInfo() {
		if (isGreenUser()) {
			rankLayout.setVisibility(View.VISIBLE);
			joinTv.setVisibility(View.GONE);
			loginTv.setVisibility(View.GONE);
		} else {
			rankLayout.setVisibility(View.GONE);
			loginTv.setVisibility(View.GONE);
			joinTv.setVisibility(View.VISIBLE);
			noRankTv.setVisibility(View.GONE);
		}
		countryInfoLayout.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);

		showUserInfo();
	}

	private void showUserInfo() {
		// Re-read from the favorite manager, so changes saved elsewhere, such as by
		// savePhoneVerification, appear here.
		user = AbbusApplication.getInstance().getFavoriteManager().getUser();
		usernameTv.setText(user.getDistrict());
		levelTv.setText(user.getBio());
		levelDescTv.setText(user.getWebsite());
		// Corner radius 8 for the rounded crop of the head portrait.
		headPortraitIv.setCropStrategy(new WebImageView.RoundedRectangle(8));
		UiHelper.loadImageUrl(this, headPortraitIv, user.getHobby(),
				R.drawable.icon_user_head_portrait_default); // 头像

		// Skipped until greenUserResult is set. The amount picks the display: 0 or less shows
		// noRankTv; 1 to 100 shows a rank, e.g. 42 gives "第##42##名"; above 100 shows the
		// beat-percentage text built from getUsed.
		if (isGreenUser() && greenUserResult != null) {
			if (greenUserResult.getAmount() <= 0) {
				noRankTv.setVisibility(View.VISIBLE);
				countryRankLayout.setVisibility(View.GONE);
			} else if (greenUserResult.getAmount() > 0 && greenUserResult.getAmount() <= 100) {

				rankingTitleTv.setText("我的排名");
				myRankTv.setText(buildRankText());
				countryRankLayout.setVisibility(View.VISIBLE);
			} else {
				rankingTitleTv.setText("打败");
				myRankTv.setText(buildBeatText());
				countryRankLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Wraps the amount in the "##" delimiter passed to UiHelper.applySpans, with one red span for
	 * the one delimited segment.
	 */
	private CharSequence buildRankText() {
		List<ForegroundColorSpan> spanValues = new ArrayList<ForegroundColorSpan>();
		String rankNumber = "##" + greenUserResult.getAmount() + "##";
		spanValues.add(new ForegroundColorSpan(Color.RED));
		return UiHelper.applySpans("第" + rankNumber + "名",
				spanValues, "##");
	}

	private CharSequence buildBeatText() {
		StringBuilder builder = new StringBuilder();
		List<ForegroundColorSpan> spanValues = new ArrayList<ForegroundColorSpan>();
		// A used value of zero or less is shown as 1, so used 0 yields "##1%##的用户".
		int percent = greenUserResult.getUsed() > 0 ? greenUserResult.getUsed() : 1;
		builder.append("##").append(percent).append("%")
				.append("##");
		spanValues.add(new ForegroundColorSpan(Color.RED));

		return UiHelper.applySpans(
				builder.append("的用户").toString(),
				spanValues, "##");
	}

	/**
	 * Started by GroupListCallback only after a non-empty group list, and only for logged-in
	 * active users.
	 */
	final void loadGreenUser() {
		new GetGreenUserTask(new GetGreenUserCallback(activity, R.string.prompt,
				R.string.get_green_user)).execute();
	}

	private boolean isLoggedIn() {
		return AbbusApplication.getInstance().getFavoriteManager()
				.isLoggedIn();
	}

	/**
	 * Reads isActive from the stored user on every call, not from the cached field.
	 */
	private boolean isGreenUser() {
		return AbbusApplication.getInstance().getFavoriteManager()
				.getUser().isActive();
	}

	private void showJoinDialog() {
		PhoneConfirmDialog dialog = new PhoneConfirmDialog(activity,
				new PhoneVerifiedListener());
		// The isOnline flag, which savePhoneVerification sets to true, picks the dialog text:
		// online users get the contest message, others are asked for a phone number.
		boolean isUserGreenExist = AbbusApplication.getInstance()
				.getFavoriteManager().getUser().isOnline();
		if (isUserGreenExist) {
			dialog.showConfirmDialog("绿色出行，全民竞赛", "赚积分，赢大奖！");
		} else {
			dialog.showConfirmDialog("请提交您的手机号", "");
		}
	}

	@SuppressWarnings("synthetic-access")
	private class PhoneVerifiedListener implements PhoneConfirmDialog.PhoneVerificationCallback {
		@Override
		public void onVerified(PhoneVerificationResult result) {
			// Saving comes first so that the updateViews call after it sees the new online state;
			// the broadcast lets other receivers refresh their user data.
			savePhoneVerification(result);
			sendRefreshUserBroadcast(activity);
			updateViews();// 刷新界面
		}
	}

	private void sendRefreshUserBroadcast(Context context) {
		Intent intent = new Intent("ACTION_REFRESH_USER");
		context.sendBroadcast(intent);
	}

	private void savePhoneVerification(PhoneVerificationResult result) {
		// Mutates the cached user and stores the verified phone in its signature before persisting
		// it.
		user.setOnline(true);
		user.setSignature(result.phone);
		AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
	}

	private void loadGroupList() {
		if (DeviceUtil.isNetworkAvailable()) {
			// Uses search type code index 3 and toggle code index 0, and passes the dialog string
			// ids to the callback.
			new GroupListTask(new GroupListCallback(activity,
					R.string.greentrip_get_personal_list, R.string.loading),
					AppConstants.searchTypeCodes[3],
					AppConstants.toggleCodes[0]).execute();
		} else {
			UiHelper.showToastById(activity, R.string.check_net_work);
		}
	}

	@SuppressWarnings("synthetic-access")
	private class GetGreenUserCallback extends
			AsyncTaskCallback<GetGreenUserResult> {
		public GetGreenUserCallback(Activity activity, int promptStrId,
				int messageStrId) {
			super(activity, promptStrId, messageStrId);
		}

		@Override
		protected void onResult(GetGreenUserResult result) {
		}

		@Override
		protected void onResult(GetGreenUserResult result, Exception exception) {
			// A null result without an exception changes nothing.
			if (exception != null) {
				NetworkErrorHandler.showNetworkError(activity, exception);
			} else if (exception == null && result != null) {
				greenUserResult = result;
				showGreenUserInfo();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	@SuppressWarnings("synthetic-access")
	class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.greentrip_loginTv:
				startLogin();
				break;
			case R.id.greentrip_joinTv:
				showJoinDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginOutReceiver);
	}

	@SuppressWarnings("synthetic-access")
	private class GroupListCallback extends AsyncTaskCallback<GroupResultList> {
		public GroupListCallback(Activity activity, int promptStrId,
				int messageStrId) {
			super(activity, promptStrId, messageStrId);
		}

		@Override
		protected void onResult(GroupResultList result) {
		}

		@Override
		protected void onResult(GroupResultList result, Exception exception) {
			if (exception != null) {
				NetworkErrorHandler.showNetworkError(activity, exception);
			}
			// The list is replaced only on success with at least one group; an empty or failed
			// load leaves the current list and layout visibility unchanged.
			if (exception == null && result != null && result.groups.size() > 0) {
				groups = result.groups;
				groupListLayout.setVisibility(View.VISIBLE);
				showGroupList();
				if (isLoggedIn() && isGreenUser()) {
					loadGreenUser();
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	private void showGroupList() {
		// Builds a new adapter on every load instead of updating the existing one.
		adapter = new GroupResultAdapter(CountryListActivity.this, groups);
		listView.setAdapter(adapter);
	}

	private void startLogin() {
		Intent intent = new Intent(activity, UserLoginActivity.class);
		// Request code 4 is the one onActivityResult matches.
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			isLoggedIn();
		}
	}
}
