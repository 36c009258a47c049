/*
 * Finishes the avatar URL submit for an AvatarUploadCallback, reading its progressDialog, activity
 * and imageUrl fields. On error it shows the ServiceException message, or a generic failure toast
 * for any other exception. On success it shows a success toast and passes imageUrl to the owner's
 * updateHeadPortrait.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class AvatarUrlSaveCallback implements TaskCallback<ApiResponse> {
    final AvatarUploadCallback owner;

    AvatarUrlSaveCallback(AvatarUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskStart(TaskCallback<ApiResponse> task) {
    }

    @Override
    public void onTaskComplete(TaskCallback<ApiResponse> task,
            ApiResponse result, Exception e) {
        // The dialog is dismissed before the branch, so it closes on both the error and the
        // success path.
        UiHelper.dismissProgressDialog(owner.progressDialog);
        if (e != null) {
            // 提示错误信息
            owner.activity.logDebug("----------执行上传图片url到服务器异常");
            if (e instanceof ServiceException) {
                UiHelper.showToast(owner.activity, e.getMessage());
            } else {
                UiHelper.showToast(owner.activity, "修改头像失败");
            }
        } else {
            // 成功
            owner.activity.logDebug("----------执行上传图片url到服务器成功");
            UiHelper.showToast(owner.activity, "修改头像成功");
            owner.updateHeadPortrait(owner.imageUrl);
        }
    }
}
