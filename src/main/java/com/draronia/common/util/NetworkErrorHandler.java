/*
 * Turns a network-layer exception into a user toast: timeouts, socket and other I/O failures, and
 * the app's message and service exceptions each get their own text.
 */
package com.draronia.common.util;

import android.content.Context;
import android.widget.Toast;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.MessageException;
import com.draronia.common.exception.ServiceException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class NetworkErrorHandler {
	public static void showNetworkError(Context context, Exception e) {
		// Order matters here: SocketTimeoutException and SocketException are both IOExceptions, so
		// these checks must come before the generic IOException branch.
		if (e instanceof SocketTimeoutException) {
			UiHelper.showToast(context, "请求超时");
		} else if (e instanceof SocketException) {
			UiHelper.showToastById(context, R.string.check_net_work);
		} else if (e instanceof IOException) {
			UiHelper.showToastById(context, R.string.check_net_work);
		} else if(e instanceof MessageException) {
			UiHelper.showToast(context, e.getMessage());
		} else if (e instanceof ServiceException) {
			UiHelper.showToast(context, e.getMessage() == null ? "无效请求"
					: e.getMessage());
		} else {
			Toast.makeText(context, "请求异常，请重试!", Toast.LENGTH_SHORT).show();
		}
	}
}
