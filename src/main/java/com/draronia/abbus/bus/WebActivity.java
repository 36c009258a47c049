/*
 * Opens the URL from the url extra in a WebView after appending fixed query parameters plus the
 * configured source and the user's uid. The page client shows action-bar progress from page start
 * to finish and sends links that start with SaveTelActivity's scheme out as ACTION_VIEW intents
 * instead of loading them. The back key and the action-bar back step through web history before
 * leaving.
 */
package com.draronia.abbus.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.common.util.AppLog;

public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_recommend);
        webView = (WebView) findViewById(R.id.recommend_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        // With an empty or missing URL nothing is loaded, but the client, download listener and
        // cache mode are still set.
        if (!TextUtils.isEmpty(url)) {
            url = buildUrl(url);
            AppLog.verbose(getClass().getSimpleName(), "url:" + url);
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebActivityViewClient());
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    // 追加 source、platform、cid 等参数
    private String buildUrl(String url) {
        StringBuilder urlbuilder = new StringBuilder(url);

        if (url.contains("?")) {
            urlbuilder.append("&");
        } else {
            urlbuilder.append("?");
        }

        urlbuilder.append(new StringBuilder(String
                .valueOf("source=")).append(
                        AbbusApplication.getInstance().getConfigManager().getSource()))
                .append("&").append(
                "platform=android").append("&")
                .append("versionid=48").append("&")
                .append("custom=draronia").append("&")
                .append("productid=2").append("&")
                .append("cid=").append(AbbusApplication.getInstance().getFavoriteManager().getUid());

        return urlbuilder.toString();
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

    private class WebActivityViewClient extends WebViewClient {

        public WebActivityViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean processed = false;
            // Returning true stops the WebView from loading the link itself; every other URL loads
            // in the WebView.
            if (url.startsWith(SaveTelActivity.scheme)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                processed = true;
            }
            return processed;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showActionBarProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideActionBarProgress();
        }
    }
}
