/*
 * Web view client for the feedback pages: links open in the activity's own web view, and each
 * finished page picks detail or list mode for the title and close button.
 */
package com.draronia.abbus.self;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abbus.bus.R;

class FeedbackWebViewClient extends WebViewClient {

	FeedbackWebViewClient(FeedbackTalkActivity paramFeedbackTalkActivity) {
		this.activity = paramFeedbackTalkActivity;
	}

	public boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		// Returning true tells WebView that the load was handled here.
		this.activity.webView.loadUrl(paramString);
		return true;
	}

	public void onPageFinished(WebView paramWebView, String paramString) {
		// Detail mode holds when there is back history or when the activity's url field is a
		// detail URL; otherwise the close button is GONE and the list title shows.
		if (this.activity.webView.canGoBack()) {
			this.activity.closeButton.setVisibility(View.VISIBLE);
			this.activity.titleView.setText(R.string.feedback_detail);
		} else if (this.activity.isDetailUrl(this.activity.url)) {
			this.activity.closeButton.setVisibility(View.VISIBLE);
			this.activity.titleView.setText(R.string.feedback_detail);
		} else {
			this.activity.closeButton.setVisibility(View.GONE);
			this.activity.titleView.setText(R.string.feedback_lsit);
		}
		super.onPageFinished(paramWebView, paramString);
	}

	final FeedbackTalkActivity activity;
}
