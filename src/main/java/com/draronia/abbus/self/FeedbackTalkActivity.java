/*
 * Shows a feedback page in a `WebView` whose address comes from the "history_feedback" intent
 * extra. `onCreate` finds the views before binding listeners and setting up the web view, since
 * both of those steps use the fields that `initViews` fills. `setupWebView` reads the intent
 * first, because the title is chosen from the URL. It then picks the cache mode from the offline
 * data manager's online search mode, loads the page, and resets the FAQ count and notification.
 * The back button steps through web history before it closes the screen.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

public class FeedbackTalkActivity extends Activity implements
		View.OnClickListener {
	TextView closeButton;

	TextView titleView;

	private ImageView refreshButton;

	private TextView backButton;

	WebView webView;

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_talk);
		initViews();
		bindClickListeners();
		setupWebView();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		backButton = (TextView) findViewById(R.id.btn_back);
		closeButton = (TextView) findViewById(R.id.btn_close);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		refreshButton = (ImageView) findViewById(R.id.refreshIv);
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	private boolean isCacheEnabled() {
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}

	private void setupWebView() {
		loadIntentData();

		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// In online search mode, pages skip the cache. Otherwise the `WebView`'s default cache
		// rules apply.
		if (isCacheEnabled()) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		webView.setWebViewClient(new FeedbackWebViewClient(this));
		webView.setWebChromeClient(new FeedbackWebChromeClient(this));
		// 开始在webview里加载页
		webView.loadUrl(url);

		// 清楚通知栏信息
		clearNotification();
	}

	private void clearNotification() {
		// The stored FAQ count is cleared and notification id 200 is cancelled together, so both
		// reset each time the page opens.
		AbbusApplication.getInstance().getSettingsStore().clearFaqCount();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(200);
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		// With no intent, `url` stays null, and `isDetailUrl` then returns false, so the list
		// title is shown.
		if (intent != null) {
			url = intent
					.getStringExtra("history_feedback");
		}

		if (isDetailUrl(url)) {
			titleView.setText(R.string.feedback_detail);
		} else {
			titleView.setText(R.string.feedback_lsit);
		}
	}

	/**
	 * For example, "...?a=1&id=5" returns true, while "...?id=5" (no ampersand), null and "" all
	 * return false.
	 */
	final boolean isDetailUrl(String url) {
		if (!TextUtils.isEmpty(url) && url.contains("&id=")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back walks the web history first and finishes only when there is nothing to go back
			// to. Close always finishes.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.refreshIv:
			webView.reload();
			break;
		case R.id.btn_close:
			finish();
			break;

		default:
			break;
		}

	}

}
