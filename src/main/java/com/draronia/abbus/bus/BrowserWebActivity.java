/*
 * Shows either a URL or inline HTML taken from the launching intent in a WebView with zoom and
 * JavaScript enabled. An inner WebViewClient shows the progress bar when a page starts and hides
 * it when the page finishes. Every link the page follows is routed to handleUrl, which loads it in
 * the same WebView or hands it to UrlOpener depending on a boolean intent extra. Subclasses
 * override handleUrl to take over link handling.
 */
package com.draronia.abbus.bus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.common.util.UrlOpener;

public class BrowserWebActivity extends BaseActivity {

    /**
     * Read once in onCreate from EXTRA_WEB_OPEN_IN_NEW_ACTIVITY, defaulting to false, and checked
     * by handleUrl on every link.
     */
    private boolean openInNewActivity;
    private ProgressBar progressBar;
    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Delegating here means subclasses change link behaviour by overriding handleUrl
            // alone; a true result tells the WebView not to load the URL itself.
            return handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println(url);
            // progressBar is assigned in onCreate before this client is attached, so it is already
            // set when these callbacks run.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        String title = getIntent().getStringExtra("EXTRA_WEB_TITLE");
        String url = getIntent().getExtras().getString("EXTRA_WEB_URL");
        openInNewActivity = getIntent().getBooleanExtra("EXTRA_WEB_OPEN_IN_NEW_ACTIVITY", false);
        String content = getIntent().getExtras().getString("EXTRA_WEB_CONTENT");
        System.out.println("title = " + title);
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        // A non-empty URL wins; the HTML content is used only when the URL extra is empty or
        // missing, and with both empty nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(content)) {
            StringBuilder sb = new StringBuilder(content);
            // The content is loaded as UTF-8 HTML with a null base URL and a null history URL.
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        }
        // With this client set, followed links go to shouldOverrideUrlLoading and therefore to
        // handleUrl.
        webView.setWebViewClient(new BrowserWebViewClient());
        // LOAD_NO_CACHE makes the WebView fetch pages from the network rather than from its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    /**
     * Always returns true, so the WebView never navigates on its own. Either this method loads the
     * URL into the same view, or UrlOpener opens it and the current page stays shown.
     */
    protected boolean handleUrl(WebView webView, String url) {
        if (!openInNewActivity) {

            webView.loadUrl(url);
        } else {
            UrlOpener.open(this, url);
        }
        return true;
    }
}
