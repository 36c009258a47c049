/*
 * Handles an avatar image upload task. It shows a progress dialog when the task starts. On success
 * it turns the returned picture id into an image URL and starts a second task that sends that URL,
 * with AvatarUrlSaveCallback handling that task's result. On failure it closes the dialog and
 * shows either the service's own message or a generic failure toast. updateHeadPortrait stores the
 * new avatar URL in the saved user, redraws the activity's user views and broadcasts an icon
 * refresh to other screens.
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

class AvatarUploadCallback implements TaskCallback<TextHolder> {
    
    final PersonalCenterActivity activity;
    /**
     * Set in onTaskStart. In this class it is dismissed only on the failure path.
     */
    ProgressDialog progressDialog;
    private TaskCallback<ApiResponse> uploadTask;
    String imageUrl;
    
    AvatarUploadCallback(PersonalCenterActivity activity) {
        this.activity = activity;
        // The chained callback receives this instance so that it can reach this object's fields.
        uploadTask = new AvatarUrlSaveCallback(this);
    }

    @Override
    public void onTaskStart(TaskCallback<TextHolder> callback) {
        progressDialog = UiHelper.showProgressDialogSimple(activity, "", "正在上传图片...");
    }

    @Override
    public void onTaskComplete(TaskCallback<TextHolder> callback, TextHolder holder,
            Exception exception) {
        onUploadResult(callback, holder, exception);
    }
    
    public void onUploadResult(TaskCallback<TextHolder> callback, TextHolder holder,
            Exception exception) {
        if (exception != null) {
            activity.logDebug("----------执行上传图片异常");
            UiHelper.dismissProgressDialog(progressDialog);
            if (exception instanceof ServiceException) {
                UiHelper.showToast(activity, exception.getMessage());
            } else {
                UiHelper.showToast(activity, "上传图片失败");
            }
        } else {
            activity.logDebug("----------执行上传图片成功");
            // For example, picture id "abc" yields a query ending in "picid=abc&type=8".
            imageUrl = buildImageUrl(holder.text, 8);
            activity.logDebug("----------执行上传图片url到服务器");
            // SessionLoginTask carries the URL, and uploadTask receives its result.
            new SessionLoginTask(uploadTask, imageUrl).execute();
        }
    }
    
    private static String buildImageUrl(String picId, int type) {
        // Fills picId and type into a fixed format template with String.format. picId is inserted
        // as given, with no escaping.
        StringBuilder url = new StringBuilder();
        url.append("http://img.example").append("/pic?");
        url.append("picid=%s&type=%d");
        return String.format(url.toString(), picId, type);
    }
    
    final void updateHeadPortrait(String hobby) {
        UserProfile profile = AbbusApplication.getInstance().getFavoriteManager().getUser();
        profile.setHobby(hobby);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(profile);
        // Invokes the refresh receiver directly with a null intent, so the user views redraw
        // without sending a broadcast.
        activity.userRefreshReceiver.onReceive(activity, null);
        
        UiHelper.loadImageUrl(activity, activity.loginIcon, profile.getHobby(),
                R.drawable.icon_user_head_portrait_default);
        
        Intent i = new Intent("ACTION_REFRESH_ICON_IN_MORE_ACTIVITY");
        activity.sendBroadcast(i);
    }
}
