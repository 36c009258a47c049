/*
 * Chrome client for CustomBusActivity whose onJsAlert only defers to the default WebChromeClient
 * handling.
 */
package com.draronia.abbus.self;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CustomBusChromeClient extends WebChromeClient{

    CustomBusChromeClient(CustomBusActivity customBusActivity) {
        activity = customBusActivity;
    }

    final CustomBusActivity activity;

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
    
}
