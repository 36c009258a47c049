/*
 * Chrome client for the feedback web view that keeps a reference to its FeedbackTalkActivity and
 * leaves JavaScript alerts to WebChromeClient's default handling.
 */
package com.draronia.abbus.self;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FeedbackWebChromeClient extends WebChromeClient {

	FeedbackWebChromeClient(FeedbackTalkActivity paramFeedbackTalkActivity) {
		this.activity = paramFeedbackTalkActivity;
	}

	public boolean onJsAlert(WebView paramWebView, String paramString1,
			String paramString2, JsResult paramJsResult) {
		return super.onJsAlert(paramWebView, paramString1, paramString2,
				paramJsResult);
	}

	final FeedbackTalkActivity activity;
}
