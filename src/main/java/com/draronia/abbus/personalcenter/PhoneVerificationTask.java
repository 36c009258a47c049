/*
 * Background task that submits a phone and code through the app's HTTP requester and returns a
 * PhoneVerificationResult to the TaskCallback given at construction. doExecute only delegates to
 * requestPhoneVerification, which is protected and can be overridden.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class PhoneVerificationTask extends BaseTask<PhoneVerificationResult> {
	/**
	 * Request body. Both fields default to empty strings and are filled by PhoneConfirmDialog
	 * before execute.
	 */
	public static class PhoneVerificationRequest implements ResultType {
		public String phone = "";
		public String code = "";
	}

	private PhoneVerificationRequest request;

	public PhoneVerificationTask(
			TaskCallback<PhoneVerificationResult> callback,
			PhoneVerificationRequest request) {
		super(callback);

		this.request = request;
	}

	@Override
	protected PhoneVerificationResult doExecute() {
		return requestPhoneVerification();
	}

	protected PhoneVerificationResult requestPhoneVerification() {
		return AbbusApplication.getInstance().getHttpRequester()
				.verifyPhone(request);
	}
}
