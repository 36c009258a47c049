/*
 * Shows the green-trip groups of one kind (province, star or school, picked by the "requestType"
 * extra) along with the signed-in user's own group and rank. onCreate reads the type, binds views,
 * sets the title and the static groupType, then starts a GroupListTask. Its callback stores the
 * groups, sends message 0 to the handler and, if the user is logged in, starts a GetGreenUserTask.
 * That callback picks the user's group by groupType and either shows it, auto-joins a province
 * group through GroupSearchTask, or shows the join button. Join and login screens are opened for
 * result with request codes 0 and 4, and onDestroy cancels every task still held.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.abbus.personalcenter.GetGreenUserTask;
import com.draronia.abbus.personalcenter.UserLoginActivity;
import com.draronia.abbus.types.RouteInfo;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 环保出行圈列表界面, 显示圈子列表及用户所在的圈子
 */
public class GroupListActivity extends BaseActivity implements View.OnClickListener {

	private Activity activity;

	/**
	 * Must be present in the launching intent, because applyRequestType calls equals on it. It is
	 * also forwarded unchanged to both list tasks and to GroupSearchActivity.
	 */
	private String requestType;

	private ListView listView;

	/**
	 * GroupListCallback replaces the whole list rather than refilling it. The ArrayList cast in
	 * onClick holds for both the initial list and GroupResultList's default list.
	 */
	private List<GroupResult> groups = new ArrayList<GroupResult>();

	private GetGreenUserTask userTask;

	private GroupListTask groupTask;

	private GroupSearchTask addTask;

	private TextView myGroupNameView;

	private TextView myRankView;

	private Button joinGroupButton;

	private LinearLayout groupListLayout;

	View lineView, lineLastView;

	private LinearLayout myRankLayout;

	/**
	 * Province name used by the auto-join, kept in a field so AddGroupCallback can show it once
	 * the join succeeds.
	 */
	private String pendingGroupName;

	private View myGroupLayout;

	private TextView loginHintView;

	private TextView myGroupTextView;

	private Handler handler = new GroupListHandler(this);

	/**
	 * Set to 1, 2 or 3 for search type index 0, 1 or 2. Because it is static, a type that matches
	 * none keeps the value left by an earlier instance. UserGroupCallback chooses which result
	 * fields to read from it.
	 */
	public static int groupType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before applyRequestType, which writes to myGroupTextView.
		// readRequestType must run first of all, since both later steps use requestType.
		super.onCreate(savedInstanceState);
		this.activity = this;
		readRequestType();
		initViews();
		applyRequestType();
		loadGroupList();
	}

	private void readRequestType() {
		Intent intent = getIntent();
		if (intent != null) {
			requestType = intent.getStringExtra("requestType");
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_greentrip_group_info);
		myGroupNameView = (TextView) findViewById(R.id.tv_my_group_name);
		joinGroupButton = (Button) findViewById(R.id.btn_join_group);
		listView = (ListView) findViewById(R.id.greentrip_listView);
		myRankLayout = (LinearLayout) findViewById(R.id.ll_greentrip_my_rank);
		myRankLayout.setVisibility(View.INVISIBLE);
		groupListLayout = (LinearLayout) findViewById(R.id.groupListView);

		loginHintView = (TextView) findViewById(R.id.tv_greentrip_login);

		myGroupLayout = findViewById(R.id.ll_my_group);

		lineView = findViewById(R.id.view_line);
		lineLastView = findViewById(R.id.view_line_last);
		myRankView = (TextView) findViewById(R.id.tv_greentrip_my_rank);

		myGroupTextView = (TextView) findViewById(R.id.tv_my_group_text);

		joinGroupButton.setOnClickListener(this);
		loginHintView.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps the my-group area's space, so the layout does not jump
		// when onActivityResult shows it after login.
		if (!isLoggedIn()) {
			loginHintView.setVisibility(View.VISIBLE);
			myGroupLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds a fresh adapter over the current groups on every call, then posts a refresh runnable
	 * on lineView 100 ms later.
	 */
	private void showGroups() {
		GroupResultAdapter adapter = new GroupResultAdapter(this, groups);
		listView.setAdapter(adapter);
		lineView.postDelayed(new GroupListRefreshRunnable(this), 100);
	}

	/**
	 * The three branches are exclusive. If none matches, the title, text and groupType are left
	 * unchanged.
	 */
	private void applyRequestType() {
		if (requestType.equals(AppConstants.searchTypeCodes[0])) {
			groupType = 1;
			setTitle(R.string.greentrip_title_province);
			myGroupTextView.setText(R.string.greentrip_my_group_province);
		} else if (requestType.equals(AppConstants.searchTypeCodes[1])) {
			groupType = 2;
			setTitle(R.string.greentrip_title_star);
			myGroupTextView.setText(R.string.greentrip_my_group_star);
		} else if (requestType.equals(AppConstants.searchTypeCodes[2])) {
			groupType = 3;
			setTitle(R.string.greentrip_title_school);
			myGroupTextView.setText(R.string.greentrip_my_group_university);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == joinGroupButton) {
			Intent intent = new Intent();
			// Request code 0 is the one onActivityResult checks for a successful join. The current
			// group list travels as "provinceData".
			intent.setClass(activity, GroupSearchActivity.class);
			intent.putExtra("provinceData",
					(ArrayList<GroupResult>) groups);
			intent.putExtra("requestType", requestType);
			startActivityForResult(intent, 0);
		} else if (v == loginHintView) {
			openLogin();
		}
	}

	private void openLogin() {
		// Request code 4 tells onActivityResult to check the login state again.
		startActivityForResult(new Intent(activity, UserLoginActivity.class), 4);
	}

	/**
	 * Does nothing for an empty list, so an empty load never shows the list area.
	 */
	final void showGroupList() {
		if (groups.size() > 0) {
			groupListLayout.setVisibility(View.VISIBLE);
			showGroups();
		}
	}

	private void loadGroupList() {
		// toggleCodes[0] is used here, while GroupSearchActivity loads with toggleCodes[1]. When
		// offline only a toast is shown and no task starts.
		if (DeviceUtil.isNetworkAvailable()) {
			groupTask = new GroupListTask(new GroupListCallback(activity,
					R.string.greentrip_get_group_list, R.string.loading),
					requestType, AppConstants.toggleCodes[0]);
			groupTask.execute();
		} else {
			UiHelper.showToastById(activity, R.string.check_net_work);
		}
	}

	private boolean isLoggedIn() {
		return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
	}

	private void loadUserGroup() {
		userTask = new GetGreenUserTask(new UserGroupCallback(activity,
				R.string.prompt, R.string.greentrip_group_and_rank));
		userTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The login state is checked instead of resultCode, so a login that completed but returned
		// no result still reveals the group area.
		if (requestCode == 4 && isLoggedIn()) {
			myGroupLayout.setVisibility(View.VISIBLE);
			loginHintView.setVisibility(View.INVISIBLE);
			loadUserGroup();
		}
		// The "name" and "rank" extras come from GroupSearchActivity's JoinGroupCallback. The list
		// is reloaded afterwards so its figures refresh.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			joinGroupButton.setVisibility(View.INVISIBLE);
			myRankLayout.setVisibility(View.VISIBLE);
			String groupName = intent
					.getStringExtra("name");
			String groupRank = intent
					.getStringExtra("rank");
			myGroupNameView.setText(groupName);
			myRankView.setText(groupRank);
			UiHelper.showToastById(activity, R.string.greentrip_group_add_success);
			loadGroupList();
		}
	}

	/**
	 * Each reference is cleared after cancelling so a second call skips it.
	 */
	private void cancelTasks() {
		if (userTask != null && !userTask.isCancelled()) {
			userTask.cancel(true);
			userTask = null;
		}
		if (groupTask != null && !groupTask.isCancelled()) {
			groupTask.cancel(true);
			groupTask = null;
		}
		if (addTask != null && !addTask.isCancelled()) {
			addTask.cancel(true);
			addTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		cancelTasks();
		super.onDestroy();
	}

	private class UserGroupCallback extends
			AsyncTaskCallback<GetGreenUserResult> {

		public UserGroupCallback(Activity activity, int titleId,
				int progressMsgId) {
			super(activity, titleId, progressMsgId);
		}

		@Override
		protected void onResult(GetGreenUserResult result) {

		}

		/**
		 * Errors and results both arrive in this two-argument form; the one-argument overload is
		 * left empty. For example, groupType 2 with remark "A" and days 12 shows name "A" and rank
		 * "12".
		 */
		@Override
		protected void onResult(GetGreenUserResult result, Exception e) {
			if (e != null) {
				NetworkErrorHandler.showNetworkError(GroupListActivity.this.activity, e);
			}
			if (e == null && result != null) {
				String groupName = null;
				String groupRank = null;
				boolean emptyGroup = false;

				if (groupType == 1) {
					emptyGroup = TextUtils.isEmpty(result.getTitle());
					groupRank = String.valueOf(result.getBonus());
					groupName = result.getTitle();
				} else if (groupType == 2) {
					emptyGroup = TextUtils.isEmpty(result.getRemark());
					groupRank = String.valueOf(result.getDays());
					groupName = result.getRemark();
				} else if (groupType == 3) {
					emptyGroup = TextUtils.isEmpty(result.getCode());
					groupRank = String.valueOf(result.getHits());
					groupName = result.getCode();
				}

				// Only province groups auto-join, using the province name from the weather
				// manager. The return leaves the rest of the UI update to AddGroupCallback. Other
				// types, or an empty province name, fall through to the not-joined state with the
				// join button visible.
				if (emptyGroup) {// 用户并未加入圈子
					if (groupType == 1) {
						pendingGroupName = AbbusApplication.getInstance()
								.getWeatherManager().getProvinceName();
						if (!TextUtils.isEmpty(pendingGroupName)) {// 取到名称后自动加入对应圈子
							addTask = new GroupSearchTask(
									new AddGroupCallback(GroupListActivity.this.activity,
											R.string.prompt,
											R.string.greentrip_group_add),
									pendingGroupName, requestType);
							addTask.execute();
							return;
						}
					}
					myGroupNameView
							.setText(R.string.greentrip_group_not_add);
					myRankLayout.setVisibility(View.INVISIBLE);
					joinGroupButton.setVisibility(View.VISIBLE);
				} else {
					joinGroupButton.setVisibility(View.INVISIBLE);
					myRankLayout.setVisibility(View.VISIBLE);
					myGroupNameView.setText(groupName);
					myRankView.setText(groupRank);
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	}

	private class AddGroupCallback extends AsyncTaskCallback<RouteInfo> {

		public AddGroupCallback(Activity activity, int titleId,
				int progressMsgId) {
			super(activity, titleId, progressMsgId);
		}

		@Override
		protected void onResult(RouteInfo result) {
		}

		/**
		 * On success the rank shown is the returned label, and the list is reloaded.
		 */
		@Override
		protected void onResult(RouteInfo result, Exception e) {
			if (e != null) {
				NetworkErrorHandler.showNetworkError(GroupListActivity.this.activity, e);
			} else {
				joinGroupButton.setVisibility(View.INVISIBLE);
				myRankLayout.setVisibility(View.VISIBLE);
				myGroupNameView.setText(pendingGroupName);
				myRankView.setText(result.getLabel());
				loadGroupList();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}

	}

	private class GroupListCallback extends AsyncTaskCallback<GroupResultList> {

		public GroupListCallback(Activity activity, int titleId,
				int progressMsgId) {
			super(activity, titleId, progressMsgId);
		}

		/**
		 * A null or empty result keeps the previous groups. The user-group lookup still runs
		 * whenever the user is logged in, so each reload also refreshes the user's group.
		 */
		@Override
		protected void onResult(GroupResultList result) {
			if (result != null && result.groups.size() > 0) {
				groups = result.groups;
				handler.sendEmptyMessage(0);
			}
			if (isLoggedIn()) {
				myGroupLayout.setVisibility(View.VISIBLE);
				groupListLayout.setVisibility(View.VISIBLE);
				loadUserGroup();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}

	}
}
