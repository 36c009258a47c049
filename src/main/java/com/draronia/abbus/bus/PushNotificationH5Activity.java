/*
 * Notice web page with a share action: after the parent loads the page, onCreate adds a share
 * button and registers a listener for it. Tapping it opens a two-item dialog, and
 * ShareChannelClickListener maps the chosen index to one of the two share methods, each building
 * ShareData from the same intent extras.
 */
package com.draronia.abbus.bus;

import android.app.AlertDialog;
import android.os.Bundle;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.draronia.abbus.ui.ShareHelper;
import com.draronia.abbus.ui.ShareHelper.ShareData;
import com.draronia.common.widget.PanelItemListener;

public class PushNotificationH5Activity extends NoticeWebActivity {

    /**
     * Field initializers run before onCreate, so the listener already exists when it is registered
     * below.
     */
    private PanelItemListener shareListener = new PushShareActionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarButton("share", 0, R.string.share);
        setOnActionClickListener(shareListener);
        // Unlike the parent's title step, this passes the extra to setTitle even when it is empty
        // or absent.
        setTitle(getIntent().getStringExtra("EXTRA_WEB_TITLE"));
    }

    protected void showShareDialog() {
        // Item order is fixed: index 0 is Moments and index 1 a friend, matching the indexes
        // ShareChannelClickListener checks.
        String [] items = {"微信朋友圈","微信好友"};
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle("分享");
        builder.setItems(items, new ShareChannelClickListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected void shareToWechatFriend() {
        ShareData shareData = new ShareData();
        shareData.title = getIntent().getStringExtra("EXTRA_WEB_TITLE");
        shareData.url = getIntent().getStringExtra("EXTRA_WEB_URL");
        // The share text is the page URL, the same value as the url field.
        shareData.text = getIntent().getStringExtra("EXTRA_WEB_URL");
        shareData.platform = Wechat.NAME;
        ShareHelper.share(this, shareData);

    }

    protected void shareToWechatMoments() {
        ShareData shareData = new ShareData();
        shareData.title = getIntent().getStringExtra("EXTRA_WEB_TITLE");
        shareData.url = getIntent().getStringExtra("EXTRA_WEB_URL");
        shareData.text = getIntent().getStringExtra("EXTRA_WEB_URL");
        // Differs from shareToWechatFriend only in the platform name.
        shareData.platform = WechatMoments.NAME;
        ShareHelper.share(this, shareData);
    }
}
