/*
 * Shows an app-recommendation web page in a WebView and builds its query string from the
 * configured source and the user's uid. Page loads start and stop the action-bar progress
 * indicator, and downloads started from the page go to WebDownloadListener. Both the hardware back
 * key and the action-bar back button step back through the WebView history before they leave the
 * screen.
 */
package com.draronia.abbus.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.WebDownloadListener;
import com.draronia.common.util.AppLog;

/**
 * 应用推荐界面
 */
public class RecommendActivity extends BaseActivity {

  private WebView webView;
  /**
   * Static, so it outlives the activity; onCreate first sets it back to the base address, so the
   * query string is added once per creation and does not pile up.
   */
  private static String url = "";
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since Android rejects window features once content is set.
    requestWindowFeature(Window.FEATURE_PROGRESS);
    setContentView(R.layout.activity_recommend);
    setTitle(R.string.recommend);
    url = "http://3g.busline.example/touch/clientcoop/appcoop.jsp";
    webView = (WebView) findViewById(R.id.recommend_webview);
    webView.getSettings().setJavaScriptEnabled(true);
    // Adds source, platform, versionid, custom, productid and cid as query parameters; source and
    // cid are read from the config and favorite managers at creation time.
    url += "?" + "source" + "=" + AbbusApplication.getInstance().getConfigManager().getSource() + "&"
        + "platform" + "=" + "android" + "&"
        + "versionid" + "=" + "48" + "&"
        + "custom" + "=" + "busline" + "&"
        + "productid" + "=" + "2" + "&"
        + "cid" + "=" + AbbusApplication.getInstance().getFavoriteManager().getUid();
    AppLog.verbose(getClass().getSimpleName(), "url:" + url);
    webView.loadUrl(url);
    webView.setWebViewClient(new PageProgressClient());
    webView.setDownloadListener(new WebDownloadListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = false;
    // Back returns to the previous page while WebView history exists; only when none is left does
    // the key go to the superclass handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      ret = true;
    } else {
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }

  private class PageProgressClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      showActionBarProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      hideActionBarProgress();
    }

  }

  @Override
  protected void onActionBarBack() {
    // Gives the action-bar back button the same history-first behaviour as the hardware back key.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

}
