/*
 * Gender setting screen: the stored gender decides which of three buttons is highlighted. Tapping
 * a different button submits ChangeSexTask with this activity as callback. On success the chosen
 * value is written back to the stored profile, a refresh broadcast goes out and the screen
 * finishes.
 */
package com.draronia.abbus.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

public class SetSexActivity extends BaseActivity implements View.OnClickListener,
		TaskCallback {

	ProgressDialog progressDialog;
	/**
	 * Gender as stored when the screen opened; a submit does not update it.
	 */
	private int selectedSex;
	/**
	 * Keeps the tag of the last tapped button, so onSexSaved saves the value that was sent rather
	 * than selectedSex.
	 */
	private SexHolder selection = new SexHolder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserProfile userProfile = AbbusApplication.getInstance().getFavoriteManager().getUser();
		// A missing or non-numeric gender falls back to 0, which highlights the none button.
		selectedSex = parseIntOr(userProfile.getGender(), 0);
		setContentView(R.layout.activity_set_sex);
		setTitle("修改性别");
		// initButtons looks the buttons up by id, so it has to run after setContentView.
		initButtons();
	}

	private int parseIntOr(String str, int defaultValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception ignored) {
			return defaultValue;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set in initButtons; with a stored value of 1, only female (2) or
		// none (0) leads to a submit.
		int tag = (Integer) v.getTag();
		if (tag != selectedSex) {
			selection.selectedTag = tag;
			submitSex(tag);
		}
	}

	private void submitSex(int sex) {
		ChangeSexTask changeSexTask = new ChangeSexTask(sex, this);
		changeSexTask.execute();
	}

	// Button tags: 2 = female, 1 = male, 0 = not set
	private void initButtons() {
		Button femaleButton = (Button) findViewById(R.id.female);
		femaleButton.setTag(2);
		// Only the button matching the stored value gets the orange background and white text.
		if (selectedSex == 2) {
			femaleButton.setBackgroundColor(getResources().getColor(
					R.color.orange));
			femaleButton.setTextColor(Color.WHITE);
		}
		Button maleButton = (Button) findViewById(R.id.male);
		maleButton.setTag(1);
		if (selectedSex == 1) {
			maleButton.setBackgroundColor(getResources()
					.getColor(R.color.orange));
			maleButton.setTextColor(Color.WHITE);
		}
		Button noneButton = (Button) findViewById(R.id.none);
		noneButton.setTag(0);
		if (selectedSex == 0) {
			noneButton.setBackgroundColor(getResources()
					.getColor(R.color.orange));
			noneButton.setTextColor(Color.WHITE);
		}

	}

	@Override
	public void onTaskStart(TaskCallback taskCallback) {
		progressDialog = UiHelper.showProgressDialogSimple(this, "", "正在提交信息");
	}

	public void onSexSaved(TaskCallback<ApiResponse> taskCallback,
			ApiResponse result, Exception error) {
		UiHelper.dismissProgressDialog(progressDialog);
		// Success saves the value and closes the screen; a ServiceException shows its own message;
		// any other error shows a generic failure toast and the screen stays open.
		if (error == null) {
			UiHelper.showToast(this, "修改性别成功");
			UserPreferences userPreferences = AbbusApplication.getInstance().getFavoriteManager();
			UserProfile userProfile = userPreferences.getUser();
			userProfile.setGender(String.valueOf(selection.selectedTag));
			userPreferences.saveUser(userProfile);
			// Sent after saveUser, so receivers read the updated profile.
			sendBroadcast(new Intent("ACTION_REFRESH_USER"));
			finish();
		} else if (error instanceof ServiceException) {
			UiHelper.showToast(this, error.getMessage());
		} else {
			UiHelper.showToast(this, "修改性别失败");
		}
	}

	@Override
	public void onTaskComplete(TaskCallback taskCallback, Object result,
			Exception error) {
		// Every task completion ends up here, and the casts assume the result is an ApiResponse.
		onSexSaved((TaskCallback<ApiResponse>) taskCallback,
				(ApiResponse) result, error);
	}

	public class SexHolder {
		public int selectedTag = 0;
	}

}
