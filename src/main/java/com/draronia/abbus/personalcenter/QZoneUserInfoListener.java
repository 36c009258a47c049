/*
 * Receives the QZone profile result and passes it to the owner's shared callback on the UI thread.
 * On success it copies the nickname, figureurl_qq_2 avatar and gender entries into an SnsUser; a
 * cancel is only logged and reaches no callback.
 */
package com.draronia.abbus.personalcenter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.draronia.abbus.types.SnsUser;

import java.util.HashMap;

class QZoneUserInfoListener implements PlatformActionListener {
    final SnsLoginBase owner;

    QZoneUserInfoListener(SnsLoginBase owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Platform platform, int i, Throwable t) {
        this.owner.logStep("throwable:" + t.getMessage());
        // Reports failure with a null user, on the UI thread, so the callback dismisses its dialog
        // and does not start login.
        this.owner.activity.runOnUiThread(new QZoneUserInfoCallback(this, null, new Exception(t)));
    }

    @Override
    public void onComplete(Platform p, int i, HashMap<String, Object> res) {
        if (res != null) {
            for (String key : res.keySet()) {
                this.owner.logStep(key + ":" + res.get(key));
            }
        }
        this.owner.logStep("code = " + i);
        SnsUser user = new SnsUser();
        // Values are cast to String, so a non-string entry under these keys throws
        // ClassCastException, while a missing key leaves the field null.
        user.setNickname((String) res.get("nickname"));
        user.setAvatarUrl((String) res.get("figureurl_qq_2"));
        user.setGender((String) res.get("gender"));
        // Posted instead of called directly, because the callback dismisses a dialog, and dialog
        // work belongs on the UI thread.
        this.owner.activity.runOnUiThread(new QZoneUserInfoCallback(this, user, null));
    }

    @Override
    public void onCancel(Platform platform, int action) {
        this.owner.logStep("onCancel");
    }
}
