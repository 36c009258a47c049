package com.draronia.abbus.bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.common.widget.PanelItemListener;

public class MarketingPromotionWebActivity extends BrowserWebActivity {

    private PanelItemListener actionListener = new MarketingPromotionActionListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    private void setupActionBar() {
        // 添加右侧的活动详情按钮
        addActionBarButton("right_button", 0, R.string.action_detail);
        setOnActionClickListener(actionListener);
    }

    @Override
    protected boolean handleUrl(WebView webView, String url) {
        // Markers are matched with contains, and the first match wins. Any other URL, or an empty
        // one, is dropped, yet true is still returned, so the WebView never navigates, unlike the
        // base class, which loads or opens the link.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("abbus-bus://report_immediately")) {
                TraceLogger.debug("abbus-bus://report_immediately");
                IntentNavigator.openNearbyLine(this);
            } else if (url.contains("abbus-bus://action_detail")) {
                TraceLogger.debug("abbus-bus://action_detail");
                IntentNavigator.openMarketingDetail(this);
            } else if (url.contains("abbus-bus://winner_list")) {
                TraceLogger.debug("abbus-bus://winner_list");
                IntentNavigator.openWinnerList(this);
            }
        }
        return true;
    }

}
