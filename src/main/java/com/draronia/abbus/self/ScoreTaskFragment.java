/*
 * Pages a score-task list into a TaskAdapter and lets users claim the score for approved tasks.
 * loadPage cancels any pending list request and, when a network is available, starts a
 * ScoreTaskListTask for the last city with 10 items per page. ListLoadCallback adds the tasks,
 * tracks isLoading and page, and updates the empty view. redeemTask runs a ScoreCoinRequest whose
 * RedeemCallback marks the task claimed and adds the score to the saved user, and onDestroy
 * cancels both kinds of request.
 */
package com.draronia.abbus.self;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.SafeParser;

import java.util.List;

public class ScoreTaskFragment extends BaseScoreTaskFragment {



	public static ScoreTaskFragment newInstance(Bundle bundle) {
		ScoreTaskFragment scoreTaskFragment = new ScoreTaskFragment();
		if (bundle != null) {
			scoreTaskFragment.setArguments(bundle);
		}
		return scoreTaskFragment;
	}


	/**
	 * Loads the current page only on the first call; firstLoad then stays false, so later calls do
	 * nothing.
	 */
	public void initDialog() {
		
		if (firstLoad) {
			this.firstLoad = false;
			loadPage(page);
		}
		
	}
	



	/**
	 * The adapter is created here, and ListLoadCallback, showTasks and refresh all use it, so this
	 * must run before them.
	 */
	public void initList() {
		adapter = new TaskAdapter(getActivity());

		listView.setAdapter(adapter);
		rootView.findViewById(android.R.id.empty).setOnClickListener(new ScoreRefreshClickListener(this));

	}

	/**
	 * isLoading blocks a second request while one runs. loadPage sets hasNetwork synchronously, so
	 * without a network the page is put back, e.g. page 2 tries 3 and returns to 2; a failed
	 * request lowers it later in onListLoaded instead.
	 */
	public void loadNextPage() {
		if (!isLoading) {
			page++;
			loadPage(page);
			if (!hasNetwork) {
				page--;
			}
		}
	}

	void loadPage(int pageNumber) {
		
		// Cancelling first keeps at most one list request held in taskRequest.
		cancelRequest();
		if (DeviceUtil.isNetworkAvailable()) {
			hasNetwork = true;
			
		// The value sent as the request's token is the favorite manager's last city.
		String token = AbbusApplication.getInstance().getFavoriteManager()
				.getLastCity();
		 // The last argument, 10, is the page size.
		 taskRequest = new ScoreTaskListTask(new ListLoadCallback(), token, pageNumber, 10);
		taskRequest.execute(new Void[0]);
			
		}else{
			// Offline: the list's load ends, a toast asks the user to check the network, and the
			// empty view is updated with (false, true).
			hasNetwork=false;
			listView.onLoadComplete();
			UiHelper.showToastById(getActivity(), R.string.check_net_work);
			updateEmptyView(false,true);
			
		}
		
	}

	private void cancelRequest() {
		if (this.taskRequest != null) {
			this.taskRequest.cancel(true);
			this.taskRequest = null;
		}
	}



	protected void onDialogDismissed() {
		cancelRequest();
	}

	protected void showTasks(List<ScoreTaskModle> paramList) {
		this.adapter.addItems(paramList);
	}

	public void onDestroy() {
		cancelRequest();
		if (coinTask != null) {
			coinTask.cancel(true);
			coinTask = null;
		}
		super.onDestroy();
	}

	
	class RedeemCallback implements TaskCallback {
		final ScoreTaskFragment context = ScoreTaskFragment.this;

		public void onTaskStart(TaskCallback paramTaskCallback) {

			// The dialog is indeterminate and cancelable, and TaskCancelListener receives this
			// callback.
			progressDialog = ProgressDialog.show(
					getActivity(),
					null,
					"加载中...",
					true, true,
					new TaskCancelListener(this));

		}

		@Override
		public void onTaskComplete(TaskCallback paramTaskCallback,
				Object paramObject, Exception paramException) {

			onRedeemComplete(paramTaskCallback,
					(GetScoreCoinResult) paramObject, paramException);
		}

		public RedeemCallback(ScoreTaskModle task) {
			this.task = task;

		}

		public void onRedeemComplete(TaskCallback<GetScoreCoinResult> paramTaskCallback,
				GetScoreCoinResult result, Exception paramException) {

			// Dismissed before the result is inspected, so success and failure both close it.
			progressDialog.dismiss();
			// 领取积分
			if (null != result && null == paramException) {
				onRedeemSuccess();
				String str = "恭喜您获得" + result.getScore() + "积分";
				UiHelper.showCenteredToast(getActivity(), str);
				UserProfile localUserProfile = AbbusApplication.getInstance()
						.getFavoriteManager().getUser();
				localUserProfile.setBirthday(String.valueOf(SafeParser
						.parseIntOrDefault(localUserProfile.getBirthday(), 0)
						+ SafeParser.parseIntOrDefault(result.getScore(),
								0)));
				AbbusApplication.getInstance().getFavoriteManager()
				.saveUser(localUserProfile);
				
			} else {

				UiHelper.showToast(getActivity(),paramException.getMessage());
			}

		}

		private void onRedeemSuccess() {

			// Status 1 with coin type 1 makes bindItem show the claimed label instead of the claim
			// button once the adapter redraws.
			task.setStatus(1);
			task.setCoinType(1);
			adapter.notifyDataSetChanged();
		}

		private ScoreTaskModle task;

	}

	private class ListLoadCallback implements TaskCallback {

		@Override
		public void onTaskComplete(TaskCallback paramTaskCallback,
				Object paramObject, Exception paramException) {

			onListLoaded(paramTaskCallback, (ScoreTaskList) paramObject,
					paramException);
		}

		@Override
		public void onTaskStart(TaskCallback paramTaskCallback) {
			// isLoading stays true until onListLoaded, which blocks loadNextPage. showLoading is
			// consumed here, so the loading dialog shows only on the first load or after refresh.
			isLoading = true;
			if (showLoading) {
				showDialog("加载中...");
				showLoading = false;
			}

		}

		public void onListLoaded(TaskCallback<ScoreTaskList> paramTaskCallback,
				ScoreTaskList result, Exception paramException) {
			listView.onLoadComplete();
			dismissDialog();

			if (result != null && paramException == null) {
				totalCount =result .getCurrentPage() ;
				page = result.getTotalPage();
				showTasks(result.getTasks());
			} else {
				// A failed load undoes the page increment made by loadNextPage.
				page--;

			}

			isLoading = false;

			// Once the adapter holds totalCount items, loading more by pulling is turned off.
			if (adapter.getCount() == totalCount)
				listView.setPullLoadEnable(false);

			updateEmptyView(true, adapter.getCount() == 0);
		}
	}

	private TaskAdapter adapter;
	private boolean isLoading;
	private ScoreTaskListTask taskRequest;
	private boolean firstLoad=true;
	private ProgressDialog progressDialog;
	boolean showLoading = true;
	boolean hasNetwork = false;
	ScoreCoinRequest coinTask;

	
	protected void bindItem(final View rootView, TaskAdapter.TaskViewHolder viewHolder,
			ScoreTaskModle modle) {
		final TaskAdapter.TaskViewHolder localTaskViewHolder = viewHolder;
		final ScoreTaskModle localScoreTaskModle = modle;

		// The state view is reset first, so a holder bound earlier to another task keeps none of
		// its icon, background, listener or color.
		localTaskViewHolder.stateView.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, 0, 0);
		localTaskViewHolder.stateView.setBackgroundDrawable(null);
		localTaskViewHolder.stateView.setOnClickListener(null);
		localTaskViewHolder.stateView.setClickable(false);
		localTaskViewHolder.stateView.setTextColor(Color.GRAY);
		// Status 0 shows "under review", 1 means approved and 2 shows "not passed". Under status
		// 1, coin type 0 gives a green claim button wired to RedeemTaskClickListener, 1 shows
		// "claimed", and any other type shows empty text.
		switch (localScoreTaskModle.getStatus()) {
		case 0:
			localTaskViewHolder.stateView.setText("审核中...");

			break;
		case 1:
			localTaskViewHolder.stateView.setTextColor(-1);
			if (localScoreTaskModle.getCoinType() == 0) {
				localTaskViewHolder.stateView.setText("领积分");
				localTaskViewHolder.stateView
						.setBackgroundResource(R.drawable.bg_button_common_green);
				localTaskViewHolder.stateView
						.setOnClickListener(new RedeemTaskClickListener(this,localScoreTaskModle));
			} else if (localScoreTaskModle.getCoinType() == 1) {

				localTaskViewHolder.stateView.setText("已领取");
				localTaskViewHolder.stateView
						.setBackgroundResource(R.drawable.bg_button_common_cancel_normal);
				
			}
			else {

				localTaskViewHolder.stateView.setText("");
				
			}

			break;
		case 2:
			localTaskViewHolder.stateView.setText("未通过");

			break;

		}

		localTaskViewHolder.nameView.setText(localScoreTaskModle.getTaskName());

		localTaskViewHolder.scoreView.setText("悬赏"
				+ localScoreTaskModle.getReward() + "积分");
		rootView.setOnClickListener(new ScoreTaskDetailClickListener(this,localScoreTaskModle));
	}

	void redeemTask(ScoreTaskModle modle) {
		
		//领积分情况 
		if (coinTask != null) {
			coinTask.cancel(true);
			coinTask = null;
		}

		coinTask = new ScoreCoinRequest(new RedeemCallback(modle), modle.getTaskId());
		coinTask.execute(new Void[0]);
	}
	/**
	 * Restarts from page 1 with an empty adapter and the loading dialog enabled again.
	 */
	public void refresh(){
		showLoading = true;
		page = 1;
		adapter.clearItems();
		loadPage(page);
	}
}
