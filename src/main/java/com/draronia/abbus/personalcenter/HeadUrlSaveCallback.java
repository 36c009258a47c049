/*
 * Second stage of PictureUploadCallback. It closes the progress dialog the owner opened in
 * onTaskStart and reports a failure with the ServiceException message or a generic toast. On
 * success it calls saveAvatarUrl with the URL the owner built.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class HeadUrlSaveCallback implements TaskCallback<ApiResponse> {
    final PictureUploadCallback owner;

    HeadUrlSaveCallback(PictureUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskStart(TaskCallback<ApiResponse> task) {
    }

    @Override
    public void onTaskComplete(TaskCallback<ApiResponse> task,
            ApiResponse result, Exception e) {
        // 处理提交新头像地址的结果，并提示用户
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
            // picUrl was set by PictureUploadCallback just before this submit started, so it is
            // the URL that was sent to the server.
            owner.saveAvatarUrl(owner.picUrl);
        }
    }
}
