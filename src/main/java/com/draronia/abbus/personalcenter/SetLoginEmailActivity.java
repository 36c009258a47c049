/*
 * Collects an email and password to set as login credentials, validates both, then runs
 * SetLoginEmailTask with the form and a listener. LoginForm carries the typed email and password.
 * It also exposes account and platform values read from the stored user profile rather than from
 * the inputs.
 */
package com.draronia.abbus.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.ui.FormValidators.EmailValidator;
import com.draronia.abbus.ui.FormValidators.PasswordValidator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.widget.MyCheckBox;

public class SetLoginEmailActivity extends BaseActivity implements View.OnClickListener {
    EditText passwordEdit;
    private EditText emailEdit;
    private TaskCallback<ApiResponse> loginCallback = new SetLoginEmailTaskListener(this);
    LoginForm form = new LoginForm();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_email);
        setTitle("设置登录邮箱");
        initViews();
    }

    public void onClick(View view)
    {
        readInputs();
        if (validateInput()) {
            UiHelper.hideKeyboard(this);
            submitLogin();
        }
    }

    private boolean validateInput() {
        // Email is checked first. A validate() result of 2 gets a fixed format message; any other
        // failure gets the validator's own message.
        EmailValidator emailValidator = new EmailValidator(form.email);
        if (!emailValidator.isValid()) {
            if (emailValidator.validate() == 2)
                UiHelper.showLongToast(this, "邮箱格式有误，请重新输入");
            else {
                UiHelper.showLongToast(this, emailValidator.getMessage());
            }
            return false;
        }
        // The same string is passed as password and confirmation, so only the password's own rules
        // are checked.
        PasswordValidator passwordValidator = new PasswordValidator(form.password, form.password);
        if (!passwordValidator.isValid()) {
            UiHelper.showToast(this, passwordValidator.getMessage());
            return false;
        }

        return true;
    }

    private void readInputs() {
        form.email = emailEdit.getText().toString();
        form.password = passwordEdit.getText().toString();
    }

    private void initViews() {
        ((TextView)findViewById(R.id.panel_email).findViewById(R.id.key)).setText("邮箱");
        emailEdit = ((EditText)findViewById(R.id.panel_email).findViewById(R.id.value));
        emailEdit.setHint("可用于登录和找回密码");

        ((TextView)findViewById(R.id.panel_pwd).findViewById(R.id.key)).setText("密码");
        passwordEdit = ((EditText)findViewById(R.id.panel_pwd).findViewById(R.id.value));
        passwordEdit.setHint("设置易行公交账户登录密码");
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 + 128), which masks the input.
        // Visibility can then be switched by the check box listener below.
        passwordEdit.setInputType(129);

        ((MyCheckBox)findViewById(R.id.check_box)).setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }

    private void submitLogin() {
        new SetLoginEmailTask(form, loginCallback).execute(new Void[0]);
    }
    public class LoginForm
    {
        public String email;
        public String password;

        /**
         * Reads the title of the stored profile, not a form field.
         */
        public String getAccountName()
        {
            return AbbusApplication.getInstance().getFavoriteManager().getUser().getTitle();
        }

        /**
         * Derived from the stored profile's company through LoginParams.toPlatformName, not from
         * form.password.
         */
        public String getEncryptedPassword() {
            return LoginParams.toPlatformName(AbbusApplication.getInstance().getFavoriteManager().getUser().getCompany());
        }
    }
}
