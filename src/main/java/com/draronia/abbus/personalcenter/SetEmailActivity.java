/*
 * Lets the user submit a login email. The entered address is validated and sent with
 * SetUserNameTask as the name parameter. On success it is stored in the local profile via setJob,
 * an ACTION_REFRESH_USER broadcast is sent and the screen finishes. The address is kept in the
 * email field between onSubmit and the callback, so the value saved locally is the one submitted
 * even if the text box changes meanwhile.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.FormValidators.EmailValidator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.NetworkErrorHandler;

public class SetEmailActivity extends BaseActivity {
    private EditText emailEdit;
    private Button submitButton;
    private Activity self = this;
    private String email = "";
    private SetUserNameTask submitTask;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        setTitle("设置登录邮箱");
        bindViews();
        initViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        UiHelper.hideKeyboard(this);
    }

    private void bindViews() {
        emailEdit = ((EditText)findViewById(R.id.emailEt));
        submitButton = ((Button)findViewById(R.id.submitBtn));
    }

    private void initViews() {
        bindSubmit();
    }

    private void bindSubmit() {
        submitButton.setOnClickListener(new SetEmailClickListener(this));
    }

    final void onSubmit() {
        email = emailEdit.getText().toString();
        if (validateEmail(email)) {
            UiHelper.hideKeyboard(this);
            submitEmail();
        }
    }

    private boolean validateEmail(String email) {
        EmailValidator emailValidator = new EmailValidator(email);
        // An invalid address shows the validator's message and stops, so no request is sent.
        if (!emailValidator.isValid()) {
            UiHelper.showToast(self, emailValidator.getMessage());
            return false;
        }

        return true;
    }

    private void submitEmail() {
        // A repeat submit cancels the earlier task before starting a new one.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new SetUserNameTask(new EmailCallback(self, R.string.prompt, R.string.setting_email), buildSubmitParams());

        submitTask.execute(new Void[0]);
    }

    private SetUserNameTask.SetUserNameParams buildSubmitParams() {
        SetUserNameTask.SetUserNameParams params = new SetUserNameTask.SetUserNameParams();
        params.name = email;
        return params;
    }

    private void saveEmailLocally() {
        UserProfile user = AbbusApplication.getInstance().getFavoriteManager().getUser();
        // The address is written through setJob and the profile saved back before the refresh
        // broadcast goes out.
        user.setJob(email);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
    }

    private void sendRefreshBroadcast() {
        // PersonalGoldActivity registers a receiver for this action.
        sendBroadcast(new Intent("ACTION_REFRESH_USER"));
    }

    private class EmailCallback extends AsyncTaskCallback<ApiResponse> {
        public EmailCallback(Activity activity, int titleId, int messageId) {
            super(activity, titleId, messageId);
        }

        @Override
        protected void onResult(ApiResponse result) {
        }

        @Override
        protected void onResult(ApiResponse result, Exception e) {
            // An error shows a network message and keeps the screen open. A null result with no
            // exception does nothing.
            if (e != null) {
                NetworkErrorHandler.showNetworkError(self, e);
            }
            if ((e == null) && (result != null)) {
                UiHelper.hideKeyboard(self);
                UiHelper.showToast(self, "邮箱设置成功");
                saveEmailLocally();
                sendRefreshBroadcast();
                finish();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
        }
    }
}
