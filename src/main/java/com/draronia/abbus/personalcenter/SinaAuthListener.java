/*
 * Receives the Sina Weibo authorization result. On success it logs the returned map, stores the
 * authorized user's id as the Weibo uid, and asks the owner to fetch the Weibo profile. Errors and
 * cancels are only logged, so no profile fetch follows them.
 */
package com.draronia.abbus.personalcenter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.draronia.abbus.bus.AbbusApplication;

import java.util.HashMap;

class SinaAuthListener implements PlatformActionListener {
    final SnsLoginBase owner;

    SinaAuthListener(SnsLoginBase owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Platform platform, int i, Throwable t) {
        this.owner.logStep(t.getMessage());
    }

    @Override
    public void onComplete(Platform p, int i, HashMap<String, Object> res) {
        if (res != null) {
            for (String key :  res.keySet()) {
                this.owner.logStep(key + ":" + res.get(key));
            }
        }
        this.owner.logStep("code = " + i);
        // The uid is taken from the platform's stored record rather than the result map, looked up
        // again through the owner's activity.
        Platform pf = ShareSDK.getPlatform(this.owner.activity,
                SinaWeibo.NAME);
        String uid = pf.getDb().getUserId();
        owner.logStep("uid = " + uid + "\n");
        AbbusApplication.getInstance().getFavoriteManager().setSinaWeiboUid(uid);
        this.owner.fetchUserProfile(this.owner.getAccountType());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        this.owner.logStep("onCancel");
    }
}
