/*
 * Builds the settings screen as a vertical list of one-item panels, one per name in a string
 * array. The list is rebuilt on every resume and can drop the last entry when the survey entrance
 * is hidden. Helper methods open feedback, the survey, the user agreement and a version check, and
 * build share data and an about-page URL. SettingItemClickListener receives the panel clicks.
 */
package com.draronia.abbus.self;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.abbus.more.RecommendWebViewClient;
import com.draronia.abbus.more.SurveyActivity;
import com.draronia.abbus.ui.ShareHelper;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.common.widget.RoundPanel;
import com.qihoo.gamead.QihooAdAgent;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity{

    LinearLayout container;

    /**
     * Loaded once from resources in onCreate. The null check keeps any array already set on this
     * field.
     */
    String[] itemNames;

    private PanelItemListener itemClickListener = new SettingItemClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(itemNames == null){
        	itemNames = getResources().getStringArray(R.array.self_setting_text_array);
        }
        setContentView(R.layout.activity_self_setting);
        container = (LinearLayout)findViewById(R.id.ll_self_setting_container);
        setTitle(R.string.setupStr);
        // The ad agent is initialised, then set to wall mode 1, and push and float checks are
        // switched off.
        initAdAgent();
    }

    

    protected void initAdAgent() {
        QihooAdAgent.init(this);
        QihooAdAgent.setADWallMode(1);
        QihooAdAgent.disablePush(this);// disable push check
        QihooAdAgent.disableFloat(this);// disable float check
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up any change to the survey-hidden flag made while
        // another screen was open.
        populateList();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}


    protected void populateList() {
        // Removes the old panels first so that repeated resumes do not add duplicate rows.
        container.removeAllViews();
        int itemCount = itemNames.length;
        boolean hidden = (AbbusApplication.getInstance().getFavoriteManager()).isSurveyEntranceHidden();
        // Hiding the survey entrance lowers the count by one. With six names, for example, only
        // the first five panels are built and the last array entry never appears.
        if (hidden) {
            itemCount--;
        }
        for (int i = 0; i < itemCount; i++) {
            RoundPanel panel = new RoundPanel(this);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.bottomMargin = UiHelper.dpToPx(this, 10);
            panel.setLayoutParams(itemLayoutParams);
            // Each name is both the visible label and the item key that the click listener
            // receives.
            panel.addItems(new RoundPanel.ArrowItem(itemNames[i], itemNames[i], true));
            panel.setOnItemClickListener(itemClickListener);
            container.addView(panel);
        }
    }



    /**
     * The title and site URLs are the same download link. The share text comes from
     * ServerConfigNew.
     */
    ShareHelper.ShareData buildShareData() {
        ShareHelper.ShareData shareData = new ShareHelper.ShareData();
        shareData.title = getString(R.string.app_name);
        shareData.titleUrl = "http://gj.example/platform/download.d?product=abbus";
        shareData.siteUrl = "http://gj.example/platform/download.d?product=abbus";
        ServerConfigNew config = new ServerConfigNew();
        String shareToFriend = config.getSharetoFriendInfo();
        shareData.text = shareToFriend;
        return shareData;
    }

    /**
     * Builds the about-page URL with product, platform and version as query parameters, in that
     * order.
     */
    protected String buildAboutUrl() {
        String pname = "abbus";
        String version = "5.6.1";
        StringBuffer sb = new StringBuffer();
        sb.append(" http://gj.example/platform/about.d").append("?").append("product=")
                .append(pname).append("&platform=").append("android").append(
                        "&version=").append(version);
        return sb.toString();
    }

    final void openFeedback() {
        startActivity(new Intent(this, UserFeedBackActivity.class));
    }

    final void checkAppVersion() {
        // Runs a RecommendWebViewClient task with SettingVersionListener as its callback and an
        // empty Void array as arguments.
        new RecommendWebViewClient(new SettingVersionListener(this)).execute(new Void[0]);
    }

    protected void openSurvey() {
        Intent i = new Intent(this, SurveyActivity.class);
        startActivity(i);
    }

    final void openUserAgreement() {
        // BrowserWebActivity receives the page address and title through the EXTRA_WEB_URL and
        // EXTRA_WEB_TITLE extras.
        Intent intent = new Intent(this, BrowserWebActivity.class);
        intent.putExtra("EXTRA_WEB_URL",
                "http://gj.example/files/greenAgree.html");
        intent.putExtra("EXTRA_WEB_TITLE", "示例用户协议");
        startActivity(intent);
    }

}
