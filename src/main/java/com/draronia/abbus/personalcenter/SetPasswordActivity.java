/*
 * Sets or changes the account password depending on user.isVip(), using the profile read once in
 * onCreate. When it is true, the screen shows a single new-password field and submits it with
 * SetPhoneNumberTask. Otherwise it shows old and new fields and submits ChangePasswordTask. Both
 * requests share PasswordCallback, which on success calls setVip(false), stores the new password,
 * broadcasts ACTION_REFRESH_USER and finishes, so the next visit opens in change mode.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.FormValidators.PasswordValidator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.NetworkErrorHandler;

public class SetPasswordActivity extends BaseActivity {
    private LinearLayout setPanel;
    private EditText setPasswordEdit;
    private LinearLayout updatePanel;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button submitButton;
    private UserProfile user;
    private Activity self = this;
    private String password = "";
    private String newPassword = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user must be loaded before updateTitle and setupViews, because hasPassword dereferences
        // it.
        user = AbbusApplication.getInstance().getFavoriteManager().getUser();
        setContentView(R.layout.activity_set_password);
        updateTitle();
        bindViews();
        setupViews();
    }

    /**
     * Reads the profile captured in onCreate; saveLocalPassword flips this flag after a successful
     * request.
     */
    private boolean hasPassword()
    {
        return user.isVip();
    }

    private void updateTitle() {
        if (hasPassword())
            setTitle("设置密码");
        else
            setTitle("修改密码");
    }

    private void bindViews() {
        setPanel = ((LinearLayout)findViewById(R.id.setPasswordPanel));
        setPasswordEdit = ((EditText)findViewById(R.id.setPasswordEt));
        updatePanel = ((LinearLayout)findViewById(R.id.updatePasswordPanel));
        oldPasswordEdit = ((EditText)findViewById(R.id.oldPasswordEt));
        newPasswordEdit = ((EditText)findViewById(R.id.newPasswordEt));
        submitButton = ((Button)findViewById(R.id.submitBtn));
    }

    private void setupViews() {
        updateSetPanel();
        updatePasswordPanel();
        bindSubmit();
    }

    private void updateSetPanel() {
        if (hasPassword())
            setPanel.setVisibility(View.VISIBLE);
        else
            setPanel.setVisibility(8);
    }

    private void updatePasswordPanel()
    {
        if (hasPassword())
            updatePanel.setVisibility(8);
        else
            updatePanel.setVisibility(View.VISIBLE);
    }

    private void bindSubmit()
    {
        submitButton.setOnClickListener(new SetPasswordClickListener(this));
    }

    final void onSubmit() {
        if (validateInput())
            submitPassword();
    }

    private boolean validateInput() {
        if (hasPassword()) {
            // In set mode one field supplies both values, so both validators check the same text.
            password = setPasswordEdit.getText().toString().trim();
            newPassword = password;
        } else {
            password = oldPasswordEdit.getText().toString().trim();
            newPassword = newPasswordEdit.getText().toString().trim();
        }

        // Each validator receives one value twice, so no match between fields is checked. The
        // first value is checked before the new one, and the first failure's message is shown.
        PasswordValidator validator = new PasswordValidator(password, password);
        PasswordValidator confirmValidator = new PasswordValidator(newPassword, newPassword);
        if (!validator.isValid()) {
            UiHelper.showToast(self, validator.getMessage());
            return false;
        }
        if (!confirmValidator.isValid()) {
            UiHelper.showToast(self, confirmValidator.getMessage());
            return false;
        }
        return true;
    }

    private void submitPassword()
    {
        if (hasPassword()) {
            SetPhoneNumberTask.SetPhoneNumberParams params = new SetPhoneNumberTask.SetPhoneNumberParams();
            // The new password is sent in the phone field of SetPhoneNumberTask's params.
            params.phone = newPassword;
            new SetPhoneNumberTask(new PasswordCallback(self, R.string.prompt, R.string.setting_password), params).execute(new Void[0]);
        }
        else {
            ChangePasswordTask.PasswordParams params = new ChangePasswordTask.PasswordParams();
            // The username comes from the profile's getCity(), not from any input.
            params.username = user.getCity();
            params.password = password;
            params.newPassword = newPassword;
            new ChangePasswordTask(new PasswordCallback(self, R.string.prompt, R.string.updating_password), params).execute(new Void[0]);
        }
    }

    private void saveLocalPassword() {
        // Clearing this flag makes hasPassword false, so a later visit shows the change-password
        // form. The new password is kept through setZone.
        user.setVip(false);
        user.setZone(newPassword);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
    }

    private void sendRefreshBroadcast() {
        sendBroadcast(new Intent("ACTION_REFRESH_USER"));
    }

    private class PasswordCallback extends AsyncTaskCallback<ApiResponse> {
        public PasswordCallback(Activity activity, int titleId, int messageId) {
            super(activity, titleId, messageId);
        }

        @Override
        protected void onResult(ApiResponse result) {
        }

        @Override
        protected void onResult(ApiResponse result, Exception e) {
            // An error shows a network message and keeps the screen open. A null result without an
            // exception does nothing.
            if (e != null) {
                NetworkErrorHandler.showNetworkError(self, e);
            }
            if ((e == null) && (result != null)) {
                UiHelper.hideKeyboard(self);
                UiHelper.showToast(self, "设置成功");
                saveLocalPassword();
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
