/*
 * Drives the two-step avatar change on PersonalDataActivity. The upload task reports here, and a
 * progress dialog is shown when it starts. On success, the returned picture id becomes an image
 * URL, which is submitted by a SessionLoginTask with HeadUrlSaveCallback as its callback. That
 * callback closes the same dialog and calls saveAvatarUrl with picUrl. On an upload failure the
 * dialog is closed here and the second step never runs.
 */
package com.draronia.abbus.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.TextHolder;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class PictureUploadCallback implements TaskCallback<TextHolder> {
    /**
     * Shared with HeadUrlSaveCallback, which dismisses it after the URL submit; on upload success
     * this class leaves it open.
     */
    ProgressDialog progressDialog;

    private TaskCallback<ApiResponse> uploadCallback;

    /**
     * Set just before the URL submit and read by HeadUrlSaveCallback on success.
     */
    String picUrl;

    final PersonalDataActivity activity;

    PictureUploadCallback(PersonalDataActivity activity) {
        this.activity = activity;
        this.uploadCallback = new HeadUrlSaveCallback(this);
    }

    @Override
    public void onTaskStart(TaskCallback<TextHolder> task) {
        progressDialog = UiHelper.showProgressDialogSimple(activity, "",
                "正在上传图片...");
    }

    @Override
    public void onTaskComplete(TaskCallback<TextHolder> task, TextHolder result,
            Exception e) {
        if (e != null) {
            // 失败
            activity.logDebug("----------执行上传图片异常");
            UiHelper.dismissProgressDialog(this.progressDialog);
            if (e instanceof ServiceException) {
                UiHelper.showToast(activity, e.getMessage());
            } else {
                UiHelper.showToast(activity, "上传图片失败");
            }
        } else {
            // 成功
            activity.logDebug("----------执行上传图片成功");
            // The URL is built from the returned text with type 8, stored in picUrl, and only then
            // is the submit task started.
            this.picUrl = buildPicUrl(result.text, 8);
            activity.logDebug("----------执行上传图片url到服务器");
            // 提交新头像地址到服务器
            SessionLoginTask task2 = new SessionLoginTask(this.uploadCallback,
                    picUrl);
            task2.execute();
        }

    }

    /**
     * Fills picid with the result text and type with mode via String.format. For result abc and
     * mode 8, the query ends picid=abc&type=8. The text is inserted without escaping.
     */
    private String buildPicUrl(String result, int mode) {
        String before = "http://img.example" + "/pic?";
        String after = "picid=%s&type=%d";
        return String.format(before + after, result, mode);
    }

    final void saveAvatarUrl(String url) {
        // 更新头像地址到UserProfile中
        UserProfile profile = AbbusApplication.getInstance().getFavoriteManager()
                .getUser();
        // The URL is kept through setHobby and persisted with saveUser. The activity's
        // userRefreshReceiver is then called directly with a null intent, so it rereads the saved
        // profile.
        profile.setHobby(url);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(profile);

        // 通知刷新用户信息
        activity.userRefreshReceiver.onReceive(activity, null);
        // Loads the stored URL into the avatar view, passing the default head-portrait drawable.
        UiHelper.loadImageUrl(activity, activity.avatarView, profile.getHobby(),
                R.drawable.icon_user_head_portrait_default);

        // 发送广播更新“更多”页面中的用户头像
        Intent intent = new Intent("ACTION_REFRESH_ICON_IN_MORE_ACTIVITY");
        // The broadcast lets the separate "more" page update its own avatar as well.
        activity.sendBroadcast(intent);
    }
}
