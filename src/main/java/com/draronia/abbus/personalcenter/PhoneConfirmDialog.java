/*
 * Builds and drives a phone-verification dialog. showConfirmDialog inflates the layout and wires
 * its views to small listener classes that call back into requestCode, verifyAndSubmit,
 * openAgreement, or dismiss the dialog. requestCode validates the number and runs a code request
 * whose callback, SendCodeTask, starts a resend countdown. verifyAndSubmit validates both fields,
 * stores the phone in pendingPhone and runs PhoneVerificationTask; its callback, SubmitCodeTask,
 * dismisses the dialog and hands the result, stamped with that phone, to the
 * PhoneVerificationCallback. getCodeButton is set only by showConfirmDialog.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.ui.FormValidators;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.HttpStatusException;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;

public class PhoneConfirmDialog {

    /**
     * Receives the server's verification result after a successful submit; the result's phone
     * field is filled in before this is called.
     */
    public interface PhoneVerificationCallback {
        void onVerified(PhoneVerificationResult result);
    }

    /**
     * Callback for the code request. Constructing it starts the countdown, so the timer runs from
     * when the request is prepared rather than when the server answers.
     */
    private class SendCodeTask extends AsyncTaskCallback<ApiResponse> {

        public SendCodeTask(Activity activity, int messageResId, int promptResId) {
            super(activity, messageResId, promptResId);

            // start count down
            PhoneConfirmDialog.this.startCountdown();
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

        @Override
        protected void onResult(ApiResponse result, Exception e) {
            // Success needs no exception, a non-null result and isSuccess(). A non-success result
            // without an exception shows nothing.
            if (e == null && result != null && result.isSuccess()) {
                UiHelper.showToast(PhoneConfirmDialog.this.activity, "获取手机验证码成功");
            } else if (e != null) {
                if (e instanceof HttpStatusException) {
                    int status = ((HttpStatusException) e).statusCode;
                    // Only 502 and 503 cancel the countdown, so the user can ask again at once.
                    // With any other error the timer keeps running while the error is shown.
                    if (status == 503 || status == 502) {
                        PhoneConfirmDialog.this.stopCountdown();
                    }
                }
                NetworkErrorHandler.showNetworkError(PhoneConfirmDialog.this.activity, e);
            }
        }

        @Override
        protected void onResult(ApiResponse result) {

        }

    }

    /**
     * Callback for the code submission. Errors go to the shared network-error display and leave
     * the dialog open.
     */
    private class SubmitCodeTask extends AsyncTaskCallback<PhoneVerificationResult> {

        public SubmitCodeTask(Activity activity, int messageResId, int promptResId) {
            super(activity, messageResId, promptResId);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

        @Override
        protected void onResult(PhoneVerificationResult result, Exception e) {
            if (e != null) {
                NetworkErrorHandler.showNetworkError(PhoneConfirmDialog.this.activity, e);
            } else if (e == null && result != null) {
                // Which toast appears depends on isPhoneBound when the result arrives: a user who
                // is not bound gets the registration-success message, and a bound user gets the
                // verification-success message.
                if (!PhoneConfirmDialog.this.isPhoneBound()) {
                    UiHelper.showToast(PhoneConfirmDialog.this.activity, "恭喜，注册成功");
                } else {
                    UiHelper.showToast(PhoneConfirmDialog.this.activity, "手机号验证成功");
                }
                if (PhoneConfirmDialog.this.dialog != null) {
                    PhoneConfirmDialog.this.dialog.dismiss();
                }
                if (PhoneConfirmDialog.this.callback != null) {
                    // pendingPhone was set in submitPhoneVerification, so the callback gets the
                    // submitted number even if the text field has changed since.
                    result.phone = PhoneConfirmDialog.this.pendingPhone;
                    PhoneConfirmDialog.this.callback.onVerified(result);
                }
            }
        }

        @Override
        protected void onResult(PhoneVerificationResult result) {

        }

    }


    /**
     * Package-visible so the listener classes can reach them. dialog stays null until
     * showConfirmDialog runs.
     */
    Activity activity;
    Dialog dialog;

    private PhoneVerificationCallback callback;
    /**
     * Holds the phone of the most recent submit; it starts empty.
     */
    private String pendingPhone = "";

    public PhoneConfirmDialog(Activity activity, PhoneVerificationCallback callback) {
        init(activity, callback);
    }

    public void showConfirmDialog(String title, String subTitle) {
        buildConfirmDialog(title, subTitle);
    }

    /**
     * An invalid number only shows the validator's toast; no request is sent and no countdown
     * starts.
     */
    public void requestCode(String phone) {
        if (validatePhone(phone)) {
            sendVerificationCode(phone);
        }
    }

    public void verifyAndSubmit(String phone, String code) {
        // The && short-circuits, so a bad phone shows only the phone message and the code is not
        // checked.
        boolean valid = validatePhone(phone) && validateVerifyCode(code);

        if (valid) {
            submitPhoneVerification(phone, code);
        }
    }

    private void init(Activity activity, PhoneVerificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Set only by buildConfirmDialog. startCountdown uses it when the host is not
     * SetPhoneActivity.
     */
    private Button getCodeButton;

    private void buildConfirmDialog(String title, String subTitle) {
        // Each call makes a new Dialog and replaces the field, so cancel and submit act on the
        // latest one.
        dialog = new Dialog(activity, R.style.OfflinedataDownloadPromptDialog);
        View dialogView = View.inflate(activity, R.layout.dialog_phone_confirm, null);

        TextView titleTV = (TextView) dialogView.findViewById(R.id.titleTv);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }
        TextView subTitleTV = (TextView) dialogView.findViewById(R.id.subTileTv);
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(subTitle);
        } else {
            subTitleTV.setVisibility(View.GONE);
        }

        final EditText phoneEdit = (EditText) dialogView.findViewById(R.id.phoneEdit);
        final EditText verifyEdit = (EditText) dialogView.findViewById(R.id.confirmNumberEdit);

        getCodeButton = (Button) dialogView.findViewById(R.id.getConfirmNumberBtn);
        getCodeButton.setOnClickListener(new GetCodeClickListener(this, phoneEdit));

        Button ensureBtn = (Button) dialogView.findViewById(R.id.ensureBtn);
        ensureBtn.setOnClickListener(new SubmitClickListener(this, phoneEdit, verifyEdit));

        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new AgreementCheckListener(this, ensureBtn));
        TextView userAgreementTV = (TextView) dialogView.findViewById(R.id.userAgreementTv);
        userAgreementTV.setOnClickListener(new AgreementClickListener(this));

        TextView prompt = (TextView) dialogView.findViewById(R.id.promptTv);
        // The bound-user link is shown only to users who are not bound; tapping it goes to
        // VerifyBindClickListener.
        if (!isPhoneBound()) {
            prompt.setVisibility(View.VISIBLE);
            prompt.setText(Html.fromHtml("<u>" + "已绑定用户点这里" + "</u>"));
            prompt.setOnClickListener(new VerifyBindClickListener(this));
        }

        ImageView activityIV = (ImageView) dialogView.findViewById(R.id.activityIv);
        // The activity image follows the green-trip active-period flag at build time and is not
        // updated afterwards.
        if (AbbusApplication.getInstance().getFavoriteManager().getGreenTripManager().isActivePeriod()) {
            activityIV.setVisibility(View.VISIBLE);
        } else {
            activityIV.setVisibility(View.GONE);
        }
        // The content is sized to the full screen width and height reported by DeviceUtil.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());
        dialog.setContentView(dialogView, layoutParams);
        dialog.show();
    }

    private void sendVerificationCode(String phone) {
        // Code requests go through UpdateUserTask with the phone in the nickname field of
        // UserParams. SendCodeTask is constructed before execute, and that construction already
        // starts the countdown.
        UpdateUserTask.UserParams params = new UpdateUserTask.UserParams();
        params.nickname = phone;

        SendCodeTask sendCodeTask = new SendCodeTask(activity, R.string.prompt, R.string.get_phone_verification_code);
        UpdateUserTask task = new UpdateUserTask(sendCodeTask, params);
        task.execute();
    }

    private CountdownHelper countdownTimer;
    private void startCountdown() {
        // In SetPhoneActivity the countdown is delegated to that activity. Otherwise a new
        // CountdownHelper is started on the get-code button with 60 and 1000, replacing the
        // previous helper reference.
        if (activity instanceof SetPhoneActivity) {
            ((SetPhoneActivity) activity).startCountdown();
        } else {
            countdownTimer = new CountdownHelper();
            countdownTimer.start(getCodeButton, 60, 1000);
        }

    }

    /**
     * Stops whichever countdown startCountdown chose. Outside SetPhoneActivity with no local
     * helper, it does nothing.
     */
    private void stopCountdown() {
        if (activity instanceof SetPhoneActivity) {
            ((SetPhoneActivity) activity).cancelCountdown();
        } else if (countdownTimer != null) {
            countdownTimer.reset();
        }

    }

    private void submitPhoneVerification(String phone, String verifyCode) {
        // Saved before the task runs so that SubmitCodeTask can attach it to the result.
        pendingPhone = phone;

        PhoneVerificationTask.PhoneVerificationRequest request = new PhoneVerificationTask.PhoneVerificationRequest();
        request.phone = phone;
        request.code = verifyCode;
        PhoneVerificationTask task = new PhoneVerificationTask(
                new SubmitCodeTask(activity, R.string.prompt, R.string.phone_verification),
                request);
        task.execute();
    }

    /**
     * Read from the stored user's isOnline flag, both when the dialog is built and when a submit
     * result arrives.
     */
    private boolean isPhoneBound() {
        return AbbusApplication.getInstance().getFavoriteManager().getUser().isOnline();
    }

    /**
     * Starts the login screen for a result with request code 4; the host activity receives that
     * result.
     */
    final void openLoginPage() {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Opens the user agreement in the in-app browser, passing its address and title as intent
     * extras.
     */
    final void openAgreement() {
        Intent intent = new Intent(activity, BrowserWebActivity.class);
        String agreementUrl = "http://gj.example/files/greenAgree.html";
        String title = "畅行用户协议";
        intent.putExtra("EXTRA_WEB_URL", agreementUrl);
        intent.putExtra("EXTRA_WEB_TITLE", title);
        activity.startActivity(intent);
    }

    /**
     * Both validators show their own message as a toast and return false on failure, so callers
     * only act on the boolean.
     */
    private boolean validatePhone(String phone) {
        FormValidators.PhoneValidator validator = new FormValidators.PhoneValidator(phone);
        if (!validator.isValid()) {
            UiHelper.showToast(activity, validator.getMessage());
            return false;
        }
        return true;
    }

    private boolean validateVerifyCode(String code) {
        FormValidators.CaptchaValidator validator = new FormValidators.CaptchaValidator(code);
        if (!validator.isValid()) {
            UiHelper.showToast(activity, validator.getMessage());
            return false;
        }
        return true;
    }
}
