/*
 * Background login task that picks one of three requester calls from the account type in its
 * LoginParams and returns the resulting UserProfile as the task result. The SNS call reads userId,
 * mobile and the gender code, which SnsUserInfoListener fills from the fetched profile.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class LoginTask extends BaseTask {

	/**
	 * Must be non-null, because doLogin dereferences it before its first branch.
	 */
	private LoginParams params;

	public LoginTask(TaskCallback<UserProfile> callback, LoginParams params) {

		super(callback);

		this.params = params;

	}

	protected UserProfile doLogin() {
		// Draronia and session logins have their own calls; every other account type, including
		// null, falls through to the SNS login.
		if ("ACCOUNT_TYPE_DRARONIA".equals(this.params.getAccountType())) {
			return AbbusApplication.getInstance().getHttpRequester().loginUser(
					this.params.getDisplayId(), this.params.userName,
					this.params.getBindFlag());
		}
		if ("ACCOUNT_TYPE_SESSION".equals(this.params.getAccountType())) {
			return AbbusApplication.getInstance().getHttpRequester().loginUser(
					this.params);
		}
		return AbbusApplication.getInstance().getHttpRequester().loginWithSns(
				this.params.getAccessToken(), this.params.getPlatformName(),
				this.params.userId, this.params.mobile,
				this.params.getGenderCode());
	}

	@Override
	protected Object doExecute() {
		return doLogin();
	}

}
