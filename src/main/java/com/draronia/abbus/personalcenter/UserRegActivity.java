/*
 * Registration screen, whose action bar right button is handled by UserRegTitleListener. onCommit
 * copies the three fields into a RegForm and validates nickname, then email, then password,
 * stopping at the first failure with a toast. If the network is available it runs RegisterTask
 * with a RegisterCompleteListener.
 */
package com.draronia.abbus.personalcenter;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.FormValidators.EmailValidator;
import com.draronia.abbus.ui.FormValidators.NicknameValidator;
import com.draronia.abbus.ui.FormValidators.PasswordValidator;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.MyCheckBox;
import com.draronia.common.widget.PanelItemListener;

public class UserRegActivity extends BaseActivity {

    private PanelItemListener titleListener = new UserRegTitleListener(this);
    private EditText nickEdit;
    private EditText emailEdit;
    EditText passwordEdit;
    private MyCheckBox showPasswordBox;
    /**
     * Created on the first commit and reused after that; each commit overwrites all three fields
     * before validation.
     */
    RegForm form;
    /**
     * Built once per activity and shared by every RegisterTask started here.
     */
    private TaskCallback<UserProfile> submitCallback = new RegisterCompleteListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reg);
        setTitle(R.string.reg);
        addActionBarButton("right_button", 0, R.string.commit);
        setOnActionClickListener(titleListener);
        bindViews();
    }

    private void bindViews() {
        // Each panel reuses the same key and value child ids, so every lookup goes through its
        // panel view first.
        TextView nickKey = (TextView) findViewById(R.id.panel_nick)
                .findViewById(R.id.key);
        nickKey.setText("用户名");
        nickEdit = (EditText) findViewById(R.id.panel_nick).findViewById(
                R.id.value);
        nickEdit.setHint("4-20个字符");

        TextView emailKey = (TextView) findViewById(R.id.panel_email)
                .findViewById(R.id.key);
        emailKey.setText("邮    箱");
        emailEdit = (EditText) findViewById(R.id.panel_email).findViewById(
                R.id.value);
        emailEdit.setHint("请输入Email地址");

        TextView pwd = (TextView) findViewById(R.id.panel_pwd).findViewById(
                R.id.key);
        pwd.setText("密    码");
        passwordEdit = (EditText) findViewById(R.id.panel_pwd).findViewById(
                R.id.value);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入" + "6-16位密码");
        bindCheckBox();
    }

    private void bindCheckBox() {
        showPasswordBox = (MyCheckBox) findViewById(R.id.showPassWordCb);
        showPasswordBox.setOnCheckedChangeListener(new RegPasswordVisibilityListener(this));
    }

    protected void onCommit() {
        collectForm();
        // Validation reads the form that was just collected, so it always checks what is currently
        // in the fields.
        if (validateForm()) {
            submitForm();
        }
    }

    private void submitForm() {
        // With no network a toast is shown and no task is created; the fields stay filled for
        // another try.
        if (DeviceUtil.isNetworkAvailable()) {
            new RegisterTask(submitCallback, form).execute();
        } else {
            UiHelper.showToastById(this, R.string.check_net_work);
        }
    }

    /**
     * Checks stop at the first failing field: a valid nickname with a bad email shows only the
     * email error and skips the password check.
     */
    private boolean validateForm() {
        boolean rc = true;
        NicknameValidator nickValidator = new NicknameValidator(form.nickname);
        if (!nickValidator.isValid()) {
            rc = false;
            UiHelper.showToast(this, nickValidator.getMessage());
        } else {
            EmailValidator emailValidator = new EmailValidator(form.email);
            // validate is called a second time only to choose the toast text; any other code shows
            // the validator's own message.
            if (!emailValidator.isValid()) {
                rc = false;
                // 2: malformed address
                if (emailValidator.validate() == 2) {
                    UiHelper.showLongToast(this, "邮箱格式有误，请重新输入");
                } else {
                    UiHelper
                            .showLongToast(this, emailValidator.getMessage());
                }
            } else {
                // The same password string fills both constructor arguments.
                PasswordValidator passwordValidator = new PasswordValidator(
                        form.password, form.password);
                if (!passwordValidator.isValid()) {
                    rc = false;
                    UiHelper.showToast(this, passwordValidator.getMessage());
                }
            }
        }
        return rc;
    }

    private void collectForm() {
        // Created lazily, so one RegForm lasts for the activity's lifetime.
        if (form == null) {
            form = new RegForm();
        }
        form.nickname = nickEdit.getText().toString();
        form.email = emailEdit.getText().toString();
        form.password = passwordEdit.getText().toString();
    }

    /**
     * Inner class holding the raw text of the fields, without trimming.
     */
    public class RegForm {
        public String nickname;
        public String email;
        public String password;
    }

}
