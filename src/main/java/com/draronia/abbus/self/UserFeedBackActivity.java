/*
 * Feedback form built on BaseConnectionActivity's views. On open it shows a banner with the count
 * of answered feedback stored in preferences. Submitting validates the text and photo, checks the
 * network, and sends a FeedbackTask with city, contact, comment and compressed photo. A successful
 * send adds the returned rewards to the stored user, clears the text, and then either closes the
 * screen or shows a dialog, depending on login. The banner and the history button open
 * FeedbackTalkActivity with a server path built from the user and device ids.
 */
package com.draronia.abbus.self;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draronia.abbus.app.baseactivity.BaseConnectionActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.more.FeedbackResult;
import com.draronia.abbus.more.FeedbackTask;
import com.draronia.abbus.prefs.DeviceInfo;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.PanelItemListener;

/**
 * 用户反馈的输入界面
 */
public class UserFeedBackActivity extends BaseConnectionActivity implements View.OnClickListener {

    /**
     * This callback is shared by every FeedbackTask this activity creates.
     */
    private TaskCallback<FeedbackResult> submitCallback = new FeedbackUploadTask(this, this,
            R.string.sending, R.string.sending);

    private FeedbackTask feedbackTask;

    /**
     * faqId and faqCount are read from preferences in loadFaqState, and onFaqClick chooses between
     * the single reply and the list based on them.
     */
    private String faqId;

    private int faqCount;

    /**
     * super.onCreate must run first, because initFeedbackViews uses views held by BaseConnectionActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFeedbackViews();
        loadFaqState();
    }
    
    private void initFeedbackViews(){
        messageView.setVisibility(View.VISIBLE);
    	connectionLayout.setVisibility(View.VISIBLE);
    	setTitle(R.string.feedback);
    	setupActionBar();
        loadContactInfo();
        contentEdit.requestFocus();        
        submitView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    private void loadFaqState() {
        SharedPreferences preferences = AbbusApplication.getInstance().getPreferences();
        // Missing keys default to a count of 0 and an empty id. A count of 3 shows the numbered
        // banner, 12 shows the multiple-replies banner, and 0 or less hides it.
        faqCount = preferences.getInt("FAQ_COUNT", 0);
        faqId = preferences.getString("FAQ_ID", "");
        if(faqCount > 0 && faqCount <= 9){
            messageView.setText(" 您有" + faqCount + "条反馈被回复了 ");
            messageView.setVisibility(View.VISIBLE);
        }else if (faqCount > 9) {
            messageView.setText(" 您有多条反馈被回复了 ");
            messageView.setVisibility(View.VISIBLE);
        }else{
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * 提交反馈数据到服务器
     */
    public void submitFeedback() {
        String lastCity = AbbusApplication.getInstance().getFavoriteManager()
        .getLastCity();
        String contact = aq().id(R.id.et_feedback_contact)
        .getEditText().getText().toString();
        String comment = aq().id(R.id.et_feedback_content).getEditText()
        .getText().toString();
        
        // The trimmed contact is saved before the emptiness check, so it is kept even when nothing
        // is sent.
        AbbusApplication.getInstance().getFavoriteManager().setLastUserContact(contact.trim());
        
        // A comment of only spaces passes checkAndSubmit's untrimmed check. Without a photo, it
        // then returns here without sending.
        if(TextUtils.isEmpty(photoPath) && TextUtils.isEmpty(comment.trim())){
            return;
        }else{
            // An empty contact is sent as "" and any other value is trimmed, so a contact of only
            // spaces also goes out as "".
            if(TextUtils.isEmpty(contact)){
                feedbackTask = new FeedbackTask(submitCallback, lastCity, "", comment.trim(), CameraTools.compressImageFile(photoPath));
            }else{
                feedbackTask = new FeedbackTask(submitCallback, lastCity, contact.trim(), comment.trim(), CameraTools.compressImageFile(photoPath));
                
            }
            feedbackTask.execute();
        }
    }

    /**
     * Rewards are stored first, then the text box is cleared, then the success path runs.
     */
    protected void onFeedbackSent(FeedbackResult feedbackResult) {
        saveFeedback(feedbackResult);

        contentEdit.setText("");
        onSubmitSuccess();
    }

    @Override
    protected void saveFeedback(FeedbackResult result) {
        UserPreferences userFavorites = AbbusApplication.getInstance().getFavoriteManager();
        UserProfile user = userFavorites.getUser();
        // result.coin is passed for both of the first two arguments.
        user.addCountsWithLabels(result.coin, result.coin, result.score, result.reason,
                result.remark);
        userFavorites.saveUser(user);
    }

    public void onSubmitSuccess() {
        // Guests get a 3000 ms toast and the screen closes. Logged-in users stay on the screen and
        // see a dialog.
        if (!isLoggedIn()) {
            UiHelper.showToastWithDuration((Context) this,
                    R.string.submit_2_server_success_feedback_not_login, 3000);
            finish();
        } else {
            showMessageDialog(getString(R.string.submit_2_server_success_feedback_login));
        }
    }

    public void onSubmitFailure() {
        UiHelper.showToastWithDuration((Context) this, R.string.submit_2_server_failure, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            checkAndSubmit();
            break;
        case R.id.iv_feedback_photo:
            onPhotoClicked();
            break;
        case R.id.tv_feedback_message:
            onFaqClick();
            break;
        }
    }

    private void onFaqClick() {
        // A single reply opens its detail page by the stored id. More than one opens the reply
        // list with an empty cursor. In every case the banner is hidden afterwards.
        if(faqCount == 1){
            openFeedbackTalk(faqId);
        }else if(faqCount > 1){
            openFeedbackTalk("");
        }
        messageView.setVisibility(View.GONE);
    }

    public void checkAndSubmit() {
        // The text is checked without trimming, and a photo alone is enough to submit.
        if (TextUtils.isEmpty(contentEdit.getText().toString())
                && TextUtils.isEmpty(photoPath)) {
            UiHelper.showToastById(this, R.string.feedback_no_context_submit);
        } else {
            UiHelper.hideKeyboard(this);
            // Any earlier task still held is cancelled before submitFeedback creates a new one.
            if (feedbackTask != null) {
                feedbackTask.cancel(true);

            }
            if (DeviceUtil.isNetworkAvailable()) {
                submitFeedback();
            } else {
                UiHelper.showToastById(this, R.string.check_net_work);
            }
        }
    }

    private void setupActionBar() {
        // Adds the history button to the action bar. Its clicks go to historyListener.
        addActionBarButton("feedback_history",
                0, R.string.feedback_history);
        setOnActionClickListener(historyListener);
    }
    
    private PanelItemListener historyListener = new FeedbackHistoryListener(this);

    final void openFeedbackTalk(String cursor) {
        Intent intent = new Intent(this, FeedbackTalkActivity.class);
        String url = buildTalkUrl(cursor);
        intent.putExtra("history_feedback", url);
        startActivity(intent);
    }

    /**
     * An empty cursor builds the list path with uid, cid, imei and imsi. Any other cursor builds
     * the detail path with uid, cid and the cursor as id. The path is then passed through
     * buildImageUrl, and that result goes into the intent.
     */
    private String buildTalkUrl(String cursor) {
        DeviceInfo deviceInfo = new DeviceInfo(this);
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(cursor)) {
            sb.append("bus/feedBack.d");
            sb.append("?uid=");
            UserPreferences userFavorites = AbbusApplication.getInstance().getFavoriteManager();
            sb.append(userFavorites.getUserId());
            sb.append("&cid=");
            sb.append(AbbusApplication.getInstance().getFavoriteManager().getUid());
            sb.append("&imei=").append(deviceInfo.getImei());
            sb.append("&imsi=").append(deviceInfo.getImsi());
        } else {
            sb.append("bus/feedBackDetail.d");
            sb.append("?uid=");
            UserPreferences userFavorites = AbbusApplication.getInstance().getFavoriteManager();
            sb.append(userFavorites.getUserId());
            sb.append("&cid=");
            sb.append(AbbusApplication.getInstance().getFavoriteManager().getUid());
            sb.append("&id=").append(cursor);
        }
        return buildImageUrl(sb.toString());
    }

}
