/*
 * Background task that uploads avatar image bytes with the stored session through the requester's
 * uploadPic call, and returns the resulting TextHolder.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.TextHolder;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class UploadAvatarTask extends BaseTask{

    byte[] avatar;

    public UploadAvatarTask(TaskCallback<TextHolder> callback, byte[] avatar){

        super(callback);

        this.avatar = avatar;

    }

    protected TextHolder uploadAvatar() {

        // The session is read when the task runs, so it reflects the value stored most recently,
        // not the value at construction.
        String session = AbbusApplication.getInstance().getFavoriteManager().getSession();
        return AbbusApplication.getInstance().getHttpRequester().uploadPic(session, this.avatar);
    }


    @Override
    protected Object doExecute() {
        return uploadAvatar();
    }

}
