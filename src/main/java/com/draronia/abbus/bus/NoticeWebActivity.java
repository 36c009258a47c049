/*
 * Shows a web page whose URL and optional title come from intent extras; onCreate binds views,
 * configures the WebView and then applies the title. The page client shows the progress bar from
 * page start to finish, shows a loading panel on each in-page navigation and swaps it for an error
 * view when loading fails; tapping that error view reloads. The back key and the action-bar back
 * step through web history before leaving, and page JavaScript alerts appear as native dialogs.
 */
package com.draronia.abbus.bus;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abbus.app.baseactivity.BaseActivity;

public class NoticeWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_notices);
        bindViews();
        setupWebView();
        applyIntentTitle();
    }

    private void applyIntentTitle() {
        String title = getIntent().getStringExtra("EXTRA_WEB_TITLE");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    private void bindViews() {
        findViewById(R.id.load_notice_error).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        String url = getIntent().getStringExtra("EXTRA_WEB_URL");
        // With no URL the activity finishes, and no clients, download listener or cache mode are
        // set.
        if (TextUtils.isEmpty(url)) {
            logMessage("notice activity url  is null, so notice web activity finish");
            finish();
        } else {
            webView.loadUrl(url);
            webView.setWebChromeClient(new NoticeChromeClient());
            webView.setWebViewClient(new NoticeWebViewClient());
            webView.setDownloadListener(new WebDownloadListener(this));
            // LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    private void logMessage(String msg) {
        Log.d("NOTICE_WEB_ACTIVITY", msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returns true only when a history step was taken; otherwise the base class handles the
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onActionBarBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * true shows the loading panel and hides the error view; false does the reverse, so exactly
     * one of the two is visible after each call.
     */
    private void showLoadState(boolean loading) {
        if (loading) {
            findViewById(R.id.load_notice_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.load_notice_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.load_notice_panel).setVisibility(View.GONE);
            findViewById(R.id.load_notice_error).setVisibility(View.VISIBLE);
        }
    }

    private class NoticeWebViewClient extends WebViewClient {
        public NoticeWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each in-page navigation shows the loading panel first; returning false lets the
            // WebView load the URL itself.
            showLoadState(true);
            System.out.println("shouldOverrideUrlLoading");
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("onPageStarted");
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("onPageFinished");
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            System.out.println("errorCode = " + errorCode + "," + description + "," + failingUrl);
            // Shows the error view, which is the only view this activity's onClick is registered
            // on.
            showLoadState(false);
        }
    }

    /**
     * Not private, because NoticeJsAlertKeyListener, a separate class, names this type in its
     * constructor.
     */
    class NoticeChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // A button with a null listener just dismisses the dialog; together with
            // setCancelable(false) and the key listener that swallows keys, this button is the
            // only way to close it.
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setOnKeyListener(new NoticeJsAlertKeyListener(this));
            builder.setCancelable(false);
            builder.create().show();
            // The alert is confirmed right after the dialog is shown, so the page script continues
            // without waiting for the user; returning true tells the WebView the alert was handled
            // and stops its default dialog.
            result.confirm();
            return true;
        }
    }

    public void hideProgress() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    public void showProgress() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Switches back to the loading panel before reloading, so the error view disappears while
        // the retry runs.
        showLoadState(true);
        webView.reload();
    }

}
