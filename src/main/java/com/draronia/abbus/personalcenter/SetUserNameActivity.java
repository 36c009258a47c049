/*
 * Nickname editing screen: onSubmit reads the text, checks it with NicknameValidator, hides the
 * keyboard and starts SetNickNameTask. NameSaveCallback then shows any error. On success it writes
 * the nickname into the stored user's district field, clears the verified flag, saves the user,
 * broadcasts a refresh and finishes.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.FormValidators.NicknameValidator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.NetworkErrorHandler;

public class SetUserNameActivity extends BaseActivity {

    private SetNickNameTask saveTask;
    private EditText nickEdit;
    /**
     * The last submitted text; saveUser reads it when the result arrives, so it must still hold
     * the value that was sent.
     */
    private String nickname = "";
    private Button submitButton;
    /**
     * Loaded once in onCreate and then changed in place by saveUser.
     */
    private UserProfile user;
    /**
     * Lets the inner callback reach this activity without writing SetUserNameActivity.this.
     */
    private Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AbbusApplication.getInstance().getFavoriteManager().getUser();
        setContentView(R.layout.activity_set_user_name);
        setTitle("昵称修改");
        bindViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiHelper.hideKeyboard(this);
    }

    /**
     * Callback for the save task, built with a title and a message resource; all of its handling
     * is in the two-argument onResult.
     */
    private class NameSaveCallback extends
            AsyncTaskCallback<ApiResponse> {

        public NameSaveCallback(Activity activity, int titleId, int msgId) {
            super(activity, titleId, msgId);
        }

        @Override
        protected void onResult(ApiResponse result) {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

        @Override
        protected void onResult(ApiResponse result, Exception error) {
            // An error is shown and nothing is saved; a null result with no error also leaves the
            // screen open.
            if (error != null) {
                NetworkErrorHandler.showNetworkError(activity, error);
            }

            if (error == null && result != null) {
                UiHelper.hideKeyboard(activity);
                UiHelper.showToast(activity, "昵称修改成功");
                // The user is saved before the broadcast so receivers read the new nickname, and
                // finish comes last.
                saveUser();
                sendRefreshBroadcast();
                finish();
            }
        }
    }

    private void bindViews() {
        nickEdit = (EditText) findViewById(R.id.nickEt);
        submitButton = (Button) findViewById(R.id.submitBtn);
    }

    private void initViews() {
        checkUserName();
        bindListeners();
    }

    private void checkUserName() {
        TextUtils.isEmpty(user.getDistrict());
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new SetUserNameClickListener(this));
    }

    final void onSubmit() {
        nickname = nickEdit.getText().toString();
        // An invalid nickname shows the validator's message and no task is started.
        if (validateNickname(nickname)) {
            UiHelper.hideKeyboard(this);
            startSave();
        }
    }

    private boolean validateNickname(String nickname) {
        boolean rc = true;
        NicknameValidator validator = new NicknameValidator(nickname);
        if (!validator.isValid()) {
            rc = false;
            UiHelper.showToast(activity, validator.getMessage());
        }
        return rc;
    }

    private void startSave() {
        // A save task kept from an earlier submit is cancelled, so at most one task is held at a
        // time.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SetNickNameTask(new NameSaveCallback(activity,
                R.string.prompt, R.string.setting_user_name), buildSaveParams());
        saveTask.execute();
    }

    private SetNickNameTask.SetNickNameParams buildSaveParams() {
        SetNickNameTask.SetNickNameParams params = new SetNickNameTask.SetNickNameParams();
        params.nickName = nickname;
        return params;
    }

    private void sendRefreshBroadcast() {
        sendBroadcast(new Intent("ACTION_REFRESH_USER"));
    }

    private void saveUser() {
        // Both changes are made on the user object loaded in onCreate, which is then saved as a
        // whole.
        user.setVerified(false);
        user.setDistrict(nickname);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
    }

}
