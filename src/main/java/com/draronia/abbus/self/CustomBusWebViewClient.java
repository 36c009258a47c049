/*
 * Web client for CustomBusActivity that keeps link navigation inside the activity's own WebView.
 */
package com.draronia.abbus.self;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CustomBusWebViewClient extends WebViewClient{

    CustomBusWebViewClient(CustomBusActivity customBusActivity) {
        activity = customBusActivity;
    }

    final CustomBusActivity activity;
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every requested URL into activity.webView and returns true, so the platform does
        // not handle the navigation itself.
        activity.webView.loadUrl(url);
        return true;
    }
   
    // 当页面载入结束时执行
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
    
    
}
