/*
 * Binds a phone number to the profile. The saved number is prefilled, a verification code is
 * requested and then checked through PhoneConfirmDialog. On success, the number returned by
 * verification is saved with setSignature, the profile is marked online, ACTION_REFRESH_USER is
 * broadcast and the screen finishes. Click and check listeners are separate classes given this
 * activity, and startCountdown and cancelCountdown drive the countdown on the get-code button.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.UserProfile;

public class SetPhoneActivity extends BaseActivity {
    private EditText phoneEdit;
    private CheckBox agreeCheck;
    private TextView agreementText;
    Button submitButton;
    private EditText codeEdit;
    private Button getCodeButton;
    private CountdownHelper countdown;
    private UserProfile user;
    private Activity self = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before setupViews, because fillSavedPhone reads it.
        user = AbbusApplication.getInstance().getFavoriteManager().getUser();
        setContentView(R.layout.activity_set_phone);
        setTitle("设置手机号");
        bindViews();
        setupViews();
    }

    public void startCountdown()
    {
        // A new helper is created on each start. cancelCountdown only resets the latest one and
        // does nothing if none was started.
        countdown = new CountdownHelper();
        countdown.start(getCodeButton, 60, 1000);
    }

    public void cancelCountdown() {
        if (countdown != null)
            countdown.reset();
    }

    private void bindViews() {
        phoneEdit = ((EditText)findViewById(R.id.setPhoneEt));
        codeEdit = ((EditText)findViewById(R.id.confirmNumberEdit));
        getCodeButton = ((Button)findViewById(R.id.getConfirmNumberBtn));
        agreeCheck = ((CheckBox)findViewById(R.id.checkBox));
        agreementText = ((TextView)findViewById(R.id.userAgreementTv));
        submitButton = ((Button)findViewById(R.id.submitBtn));
    }

    private void setupViews() {
        fillSavedPhone();
        bindGetCode();
        bindAgreeCheck();
        bindAgreement();
        bindSubmit();
    }

    private void fillSavedPhone() {
        String phone = user.getSignature();
        if (!TextUtils.isEmpty(phone))
            phoneEdit.setText(phone);
    }

    private void bindGetCode()
    {
        getCodeButton.setOnClickListener(new SetPhoneNextListener(this));
    }

    private void bindAgreeCheck() {
        agreeCheck.setOnCheckedChangeListener(new SetPhoneCheckedListener(this));
    }

    private void bindAgreement()
    {
        agreementText.setOnClickListener(new SetPhoneSendCodeListener(this));
    }

    private void bindSubmit()
    {
        submitButton.setOnClickListener(new SetPhoneVerifyListener(this));
    }

    final void requestCode()
    {
        new PhoneConfirmDialog(self, null).requestCode(phoneEdit.getText().toString().trim());
    }

    final void submitPhone() {
        // Both inputs are trimmed, so surrounding spaces never reach the verification request.
        new PhoneConfirmDialog(self, new PhoneCallback()).verifyAndSubmit(phoneEdit.getText().toString().trim(), this.codeEdit.getText().toString().trim());
    }

    private void sendRefreshBroadcast() {
        sendBroadcast(new Intent("ACTION_REFRESH_USER"));
    }

    private void savePhone(PhoneVerificationResult result) {
        user.setOnline(true);
        // Stores result.phone, the number returned by verification, rather than the text in
        // phoneEdit.
        user.setSignature(result.phone);
        AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
    }

    final void openAgreement() {
        Intent intent = new Intent(self, BrowserWebActivity.class);
        intent.putExtra("EXTRA_WEB_URL", "http://gj.example/files/greenAgree.html");
        intent.putExtra("EXTRA_WEB_TITLE", "易行用户协议");
        self.startActivity(intent);
    }

    /**
     * Called by PhoneConfirmDialog with the verification result. The profile is saved before the
     * broadcast, so receivers that read it see the new number.
     */
    private class PhoneCallback implements PhoneConfirmDialog.PhoneVerificationCallback
    {
        @Override
        public void onVerified(PhoneVerificationResult result) {
            savePhone(result);
            sendRefreshBroadcast();
            finish();
        }
    }
}
