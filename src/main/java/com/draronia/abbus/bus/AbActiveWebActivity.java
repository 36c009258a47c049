/*
 * Shows one web page in a WebView. The URL comes from the "avtive_url" intent extra. A progress
 * view is shown while each page loads, and the content panel is swapped for an error view when
 * loading fails. Tapping the error view restores the panel and reloads. Link clicks go through
 * ActiveWebViewClient: a click on the first greentrip URI opens a native screen, and other links
 * load in the same view unless they contain the scheme prefix. Back, from the key or the action
 * bar, steps through web history before closing the activity. JavaScript alerts appear as native
 * dialogs.
 */
package com.draronia.abbus.bus;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.ui.IntentNavigator;

/**
 * 活动中心（active web page）
 */
public class AbActiveWebActivity extends BaseActivity
implements View.OnClickListener{

    private WebView webView;
    private View panelView;
    private View errorView;
    private View progressView;
    /**
     * Only element 0 is read. A navigation to that exact URL is redirected to the native greentrip
     * home.
     */
    private String[] urls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_ab_active);
        urls = AppConstants.greentripUris;
        // Views are bound before setupWebView, because setupWebView dereferences webView.
        bindViews();
        setupWebView();
        setTitle(R.string.active);
    }

    private void bindViews() {

        // Registers the activity as the error view's click listener. onClick is therefore only
        // reached by tapping the error view.
        findViewById(R.id.load_active_error).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_load_active);
        errorView = findViewById(R.id.load_active_error);
        panelView = findViewById(R.id.load_active_panel);
        progressView = findViewById(R.id.progress_bar);
    }

    private void setupWebView() {

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        Intent intent = getIntent();
        // The key is spelled "avtive_url", and callers must use exactly that spelling or url will
        // be null.
        String url = intent.getStringExtra("avtive_url");
        webView.setWebViewClient(new ActiveWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ActiveChromeClient());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Downloads that the page starts are handed to WebDownloadListener, with this activity as
        // its context.
        webView.setDownloadListener(new WebDownloadListener(AbActiveWebActivity.this));
        webView.loadUrl(url);
    }

    @Override
    protected void onActionBarBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private class ActiveWebViewClient extends WebViewClient {

        public ActiveWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Each intercepted navigation first restores the content panel, clearing an earlier
            // error state.
            showContent(true);
            // equals is called on the stored URI, so a null url simply fails this test.
            if (urls[0].equals(url)) {
                IntentNavigator.openGreentripHome(AbActiveWebActivity.this);
            } else if (url != null && !url.contains(AppConstants.schemePrefix)) {
                webView.loadUrl(url);
            }
            // Returning true tells WebView not to load the URL itself. All loading is done
            // explicitly above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("AbActiveWebActivity","errorCode = " + errorCode + ","+ description + "," + failingUrl);
            // Any load error hides the panel and shows the error view. The user then taps it to
            // retry.
            showContent(false);
        }
    }

    class ActiveChromeClient extends WebChromeClient {
        private ActiveChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
            // Builds a native dialog with the alert text and an OK button that has no listener, so
            // tapping it only dismisses the dialog.
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext()).setMessage(message);
            String positiveText = "确定";
            android.content.DialogInterface.OnClickListener onClickListener = null;
            builder.setPositiveButton(positiveText, onClickListener);
            builder.setOnKeyListener(new AbActiveJsAlertKeyListener(this));
            // Not cancelable, so touching outside the dialog cannot close it. Key handling is left
            // to AbActiveJsAlertKeyListener.
            builder.setCancelable(false);
            builder.create().show();
            // The alert is confirmed at once, so the page's script continues without waiting for
            // the user to close the dialog.
            jsResult.confirm();
            return true;
        }
    }

    private void showContent(boolean isShow) {
        if (isShow) {
            panelView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            panelView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Restores the panel before reloading. If the reload fails again, onReceivedError switches
        // back to the error view.
        showContent(true);
        webView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back is consumed only while the WebView has history. On the first page, the superclass
        // handles it.
        if (KeyEvent.KEYCODE_BACK == keyCode &&
                webView.canGoBack()) {
            webView.goBack();
            handle = true;
        }else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}
