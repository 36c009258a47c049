/*
 * Login screen where every login path builds a LoginTypeHandler through create with an
 * account-type string and then calls performLogin. Own-account login copies the two input fields
 * into its LoginParams, while the two panel logins pass new, unfilled params. A successful
 * registration result under request code 100 logs in at once with the returned details, and other
 * activity results go to the current handler.
 */
package com.draronia.abbus.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Handler for the latest login attempt; onActivityResult passes non-registration results to
     * it.
     */
    private LoginTypeHandler loginTask;
    private EditText accountEdit;
    private EditText passwordEdit;
    // request code of the registration screen
    private final int requestCode = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        // The "right_button" action is handled by titleListener, which is assigned when the
        // activity is constructed, before onCreate runs.
        addActionBarButton("right_button", 0, R.string.reg);
        setOnActionClickListener(titleListener);
        bindInputs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private PanelItemListener titleListener = new UserLoginTitleListener(this);

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.find_pwd) {
            Intent intent = new Intent(this, BrowserWebActivity.class);
            // Opens the in-app browser, with the password recovery page and its title passed as
            // extras.
            intent.putExtra("EXTRA_WEB_URL", "http://www.busmap.example/?area=user&cmd=tofindpsw");
            intent.putExtra("EXTRA_WEB_TITLE", "找回密码");
            startActivity(intent);
        }

    }

    /**
     * The sender's id picks the account type; the params are filled after the handler is built and
     * before performLogin runs.
     */
    public void loginEntrance(View sender) {
        if (sender.getId() == R.id.login_action) {
            UiHelper.hideKeyboard(this);
            loginTask = startLogin("ACCOUNT_TYPE_DRARONIA", new LoginParams());
            // The account text goes into openId and the password text into userName, as these
            // fields are named.
            loginTask.getLoginParams().setOpenId(accountEdit.getText().toString());
            loginTask.getLoginParams().userName = passwordEdit.getText().toString();
        } else if (sender.getId() == R.id.panel_sina) {
            loginTask = startLogin("ACCOUNT_TYPE_SINA_WEIBO", new LoginParams());
        } else if (sender.getId() == R.id.panel_qq) {
            loginTask = startLogin("ACCOUNT_TYPE_TENCENT_CONNECT",
                    new LoginParams());
        }
        loginTask.performLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Registration results never reach loginTask; if registration does not return RESULT_OK,
        // the method just returns.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {// 注册成功后直接用注册信息登录
                loginTask = startLogin("ACCOUNT_TYPE_DRARONIA", new LoginParams());
                // The "username" extra fills userId and the "password" extra fills userName.
                loginTask.getLoginParams().email = data.getStringExtra("email");
                loginTask.getLoginParams().userId = data.getStringExtra("username");
                loginTask.getLoginParams().userName = (data.getStringExtra("password"));
                UiHelper.hideKeyboard(this);
                loginTask.performLogin();
            }

            return;
        }
        loginTask.onActivityResult(requestCode, resultCode, data);
        // Request code 3 also closes this screen, after the handler has dealt with the result.
        if (requestCode == 3) {
            finish();
        }
    }

    private void bindInputs() {
        // Each panel reuses the same key and value child ids, so every lookup goes through its
        // panel view first.
        TextView emailKey = (TextView) findViewById(R.id.panel_email).findViewById(
                R.id.key);
        emailKey.setText("账    号");
        accountEdit = (EditText) findViewById(R.id.panel_email).findViewById(
                R.id.value);
        accountEdit.setSingleLine();
        accountEdit.setHint("请输入用户名或邮箱");

        TextView pwd = (TextView) findViewById(R.id.panel_pwd).findViewById(
                R.id.key);
        pwd.setText("密    码");
        passwordEdit = (EditText) findViewById(R.id.panel_pwd).findViewById(
                R.id.value);
        // Masks the typed password as ordinary text input.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入密码");
        bindFindPwd();
    }

    private void bindFindPwd() {
        TextView findPwd = (TextView) findViewById(R.id.find_pwd);
        findPwd.setText(Html.fromHtml("<u>忘记密码？</u>"));
        findPwd.setOnClickListener(this);
    }

    /**
     * Only builds the handler; the callers fill the params and call performLogin.
     */
    private LoginTypeHandler startLogin(String loginAccountType,
                                        LoginParams params) {
        LoginTypeHandler login = LoginTypeHandler.create(loginAccountType,
                params, this);
        return login;
    }
}
