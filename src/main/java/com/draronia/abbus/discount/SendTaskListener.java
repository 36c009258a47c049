/*
 * Task callback for sending a coupon by SMS. onTaskStart shows a sending progress dialog and keeps
 * it in progressDialog; the completion callback dismisses it and then shows either a network error
 * or a success toast.
 */
package com.draronia.abbus.discount;

import android.app.ProgressDialog;

import com.draronia.abbus.types.AccountInfo;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.NetworkErrorHandler;

class SendTaskListener implements TaskCallback {
	final NearbyDiscountDetailActivity activity;
	/**
	 * Links the start and completion callbacks, so onTaskStart must run before completion for
	 * there to be a dialog to dismiss.
	 */
	ProgressDialog progressDialog;
	SendTaskListener(NearbyDiscountDetailActivity ac){
		activity = ac;
	}
	@Override  
	public void onTaskComplete(TaskCallback task, Object result, Exception e) {
		// A non-null result of any other type than AccountInfo makes this cast throw
		// ClassCastException.
		onSendComplete((TaskCallback<AccountInfo>) task, (AccountInfo) result, e);
	}
	@Override
	public void onTaskStart(TaskCallback task) {
		progressDialog = UiHelper.showProgressDialogSimple(activity, "", "正在发送");
	}

	public void onSendComplete(TaskCallback<AccountInfo> task, AccountInfo result, Exception e) {
		UiHelper.dismissProgressDialog(progressDialog); 
		if (e != null) {
			NetworkErrorHandler.showNetworkError(activity, e);
		} else {
			UiHelper.showToast(activity, "下载成功");
		}
	}
}
