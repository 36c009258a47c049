/*
 * Abstract base for screens that show one web page. A subclass supplies the root view and the
 * title. onCreate builds the window, binds four views by fixed ids, reads the URL from the
 * "web_url" extra and configures the WebView. The layout must contain web_view, load_active_error,
 * load_active_panel and progress_bar, and the extra must be present, or the JUnit assertions fail.
 * The WebView callbacks drive the progress view and the error/panel swap, then call overridable
 * hooks for URL interception, page start, page finish, load error and progress. Back steps through
 * web history before closing.
 */
package com.draronia.abbus.bus;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abbus.app.baseactivity.BaseActivity;

import junit.framework.Assert;

public abstract class BaseWebActivity extends BaseActivity {

    protected WebView webView;
    protected View progressView;
    protected View panelView;
    protected View errorView;

    protected String url;

    /**
     * Called during onCreate, after bindViews, to set the action bar title.
     */
    protected abstract String getPageTitle();

    /**
     * Called once during onCreate. The returned view must contain the four ids that bindViews
     * asserts on.
     */
    protected abstract View createContentView();

    /**
     * Return true to handle a URL yourself. By default every URL is loaded into this activity's
     * WebView.
     */
    protected boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    protected void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    protected void onPageFinish(WebView view, String url) {
    }

    protected void onLoadError(WebView view, int errorCode, String description,
            String failingUrl) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this stays above it.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(createContentView());

        bindViews();

        setActionBarTitle(getPageTitle());

        readUrlFromIntent();
        setupWebView();
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.web_view);
        // junit's assertNotNull throws AssertionFailedError on null, so a layout without this id
        // stops onCreate here.
        Assert.assertNotNull(webView);

        errorView = findViewById(R.id.load_active_error);
        Assert.assertNotNull(errorView);

        panelView = findViewById(R.id.load_active_panel);
        Assert.assertNotNull(panelView);

        progressView = findViewById(R.id.progress_bar);
        Assert.assertNotNull(progressView);
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("web_url");
        // A missing "web_url" extra fails here, before setupWebView tries to load anything.
        Assert.assertNotNull(url);
    }

    @Override
    protected void onActionBarBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Images and other network loads are explicitly allowed, and DOM storage is turned on for
        // pages that use it.
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network and skip the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new BaseChromeClient());
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.loadUrl(url);
    }

    private class BaseWebViewClient extends WebViewClient {
        public BaseWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Always returns true, so WebView never navigates by itself. When the hook declines,
            // the URL is loaded into the activity's own WebView.
            if (!shouldOverrideUrl(webView, url)) {
                BaseWebActivity.this.webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The base view change comes first, then the subclass hook. The same order holds for
            // page finish and load error.
            showProgress();
            BaseWebActivity.this.onPageStart(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            BaseWebActivity.this.onPageFinish(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Hides the content panel and shows the error view before the subclass sees the error.
            // refreshView reverses this.
            switchContent(false);
            BaseWebActivity.this.onLoadError(view, errorCode, description,
                    failingUrl);
        }
    }

    class BaseChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message,
                final JsResult result) {
            // Shows the alert text in a native dialog with a button that has no listener, so
            // tapping it only dismisses the dialog. The dialog cannot be cancelled by touching
            // outside it.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    webView.getContext());
            builder.setMessage(message).setPositiveButton(
                    "\u786e\u5b9a", null);
            builder.setOnKeyListener(
                    new BaseWebJsAlertKeyListener(this));
            builder.setCancelable(false);
            builder.create().show();
            // Confirmed immediately, so the page's script resumes without waiting for the dialog
            // to close.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The subclass sees each progress value, from 0 to 100, before the default handling
            // runs.
            BaseWebActivity.this.onProgressUpdate(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    protected void onProgressUpdate(int newProgress) {
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the content panel and reloads the current page. The view argument is not used.
     */
    public void refreshView(View view) {
        switchContent(true);
        webView.reload();
    }

    private void switchContent(boolean isShow) {
        if (isShow) {
            panelView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            panelView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back is consumed only while web history exists. Otherwise the superclass decides, which
        // normally finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}
