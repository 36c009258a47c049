/*
 * Hosts a WebView that browses a remote custom-bus service behind a native toolbar for exit,
 * login, back, forward, reload, home and help. onCreate inflates the layout, binds views, attaches
 * one shared click handler, then configures and loads the web view; listeners and settings need
 * the bound views first. The first page is a list URL carrying the stored uid and, when logged in,
 * the user's phone, email and name. Back and forward buttons track the web view's history on each
 * history update and click.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;

public class CustomBusActivity extends Activity implements OnClickListener {

  WebView webView;
  private TextView exitButton;
  private TextView titleView;
  private ImageView forwardButton; 
  private ImageView backButton;
  private ImageView refreshButton; 
  private ImageView homeButton; 
  private ImageView helpButton; 
  private ImageView headButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_custom_bus);
    bindViews();
    setListeners();
    initWebView();
  }

  private void bindViews() {
    webView = (WebView) findViewById(R.id.webview);
    exitButton = (TextView) findViewById(R.id.exit);
    titleView = (TextView) findViewById(R.id.title);
    headButton = (ImageView) findViewById(R.id.headview);
    backButton = (ImageView) findViewById(R.id.back);
    forwardButton = (ImageView) findViewById(R.id.forward);
    refreshButton = (ImageView) findViewById(R.id.refresh);
    homeButton = (ImageView) findViewById(R.id.home);
    helpButton = (ImageView) findViewById(R.id.help);
  }

  private void setListeners() {
    exitButton.setOnClickListener(this);
    headButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    forwardButton.setOnClickListener(this);
    refreshButton.setOnClickListener(this);
    homeButton.setOnClickListener(this);
    helpButton.setOnClickListener(this);
  }
  
  private boolean isLoggedIn() {
    return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
  }

  private void initWebView() {
    initTitle();

    WebSettings webSettings = webView.getSettings();
    webSettings.setSaveFormData(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    
    // Logged-in sessions always fetch from the network, never the cache; other sessions use the
    // default cache rules.
    if (isLoggedIn()) {
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    } else {
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
    
    // Subclassing the shared client hooks every history change, reloads included, to refresh both
    // navigation buttons from the web view's own history.
    webView.setWebViewClient(new CustomBusWebViewClient(this) {
      @Override
      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        backButton.setEnabled(view.canGoBack());
        forwardButton.setEnabled(view.canGoForward());
      }
    });
    webView.setWebChromeClient(new CustomBusChromeClient(this));
    // Loaded after both clients are set, so the first page already goes through them.
    webView.loadUrl(buildListUrl());
  }

  private void initTitle() {
    titleView.setText(R.string.custom_bus_title);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.exit:
      finish();
      break;
      
    case R.id.headview:
      webView.loadUrl(buildLoginUrl());
      break;
      
    case R.id.back:
      if (webView.canGoBack()) {
        webView.goBack();
        // Going back always leaves a page ahead, so forward is enabled at once rather than waiting
        // for the history callback.
        forwardButton.setEnabled(true);
      }
      backButton.setEnabled(webView.canGoBack());
      break;
      
    case R.id.forward:
      if (webView.canGoForward()) {
        webView.goForward();
      }
      forwardButton.setEnabled(webView.canGoForward());
      break;
      
    case R.id.refresh:
      webView.reload();
      break;
      
    case R.id.home:
      webView.loadUrl(buildHomeUrl());
      break;
      
    case R.id.help:
      webView.loadUrl(buildHelpUrl());
      break;

    default:
      break;
    }
  }

  private boolean hasUserInfo() {
    return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
  }

  private String buildListUrl() {
    String path = "custom/list.d";

    String phone = "";
    String email = "";
    String name = "";

    // Without a login, phone, email and name stay empty, so the query still carries every key,
    // just with empty values.
    if (hasUserInfo()) {
      UserProfile userProfile = AbbusApplication.getInstance().getFavoriteManager().getUser();
      phone = userProfile.getPhone();
      email = userProfile.getEmail();
      name = userProfile.getName();
    }

    String uid = AbbusApplication.getInstance().getFavoriteManager().getUid();

    // Each value is percent-encoded, so a name such as A&B becomes A%26B and cannot split into an
    // extra parameter.
    path += "?uid=" + Uri.encode(uid) + "&phone=" + Uri.encode(phone) + "&email=" + Uri.encode(email)
        + "&name=" + Uri.encode(name);
    return toAbsoluteUrl(path);
  }

  private String buildLoginUrl() {
    return toAbsoluteUrl("custom/login.d ");
  }

  private String buildHomeUrl() {
    // Same path as the first page but with no query, so home reloads the list without any user
    // details.
    return toAbsoluteUrl("custom/list.d");
  }

  private String buildHelpUrl() {
    return toAbsoluteUrl("custom/buyNotice.d");
  }

  /**
   * Plain concatenation: paths are written without a leading slash because the host already ends
   * with one.
   */
  private String toAbsoluteUrl(String path) {
    String host = "https://transit.example/";
    return host + path;
  }

}
