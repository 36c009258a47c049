/*
 * Runs the donation flow for one goods item. donate must be called first: initState stores the
 * activity, goods, account and user that every later step reads. Depending on login state, the
 * user's online flag and the coin balance, donate shows a count dialog, a phone-binding dialog, a
 * toast or the login screen. showEnsureDialog builds the confirmation dialog, and startDonating
 * sends a GoodsExchangeTask. On success, DonateDialogListener subtracts the result from the stored
 * user, saves it, sends two refresh broadcasts and notifies the callback.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.util.SafeParser;

import java.util.ArrayList;
import java.util.List;

public class DonateManager {
    /**
     * Package-visible so helper classes such as CountTextWatcher can reach the activity. Reset on
     * every donate call.
     */
    Activity activity;
    private DonateResultCallback callback;
    ExchangeGoods goods;
    private UserPreferences account;
    private UserProfile user;

    public DonateManager(DonateResultCallback callback) {
	this.callback = callback;
    }

    public void donate(Activity activity, ExchangeGoods goods) {
	initState(activity, goods);
	Analytics.logEvent(this.activity, "EVNET_ID_DONATE");
	// The three checks run independently rather than as else-if. Logged in and online goes to the
	// count dialog when the balance is positive. Logged in but not online goes to phone binding
	// when the balance is positive. Either logged-in case without a balance shows the toast.
	if (isLoggedIn() && isDonateAllowed()) {
	    if (hasCoinQuota()) {
		showDonateDialog();
	    } else {
		UiHelper.showToast(
		    this.activity,
		    "无可捐赠的碳减排量，快参加绿色出行活动赚取吧");
	    }
	}
	if (isLoggedIn() && !isDonateAllowed()) {
	    if (hasCoinQuota()) {
		showPhoneBind();
	    } else {
		UiHelper.showToast(
		    this.activity,
		    "无可捐赠的碳减排量，快参加绿色出行活动赚取吧");
	    }
	}
	if (!isLoggedIn()) {
	    // When logged out, the coin count kept for the logged-out account decides between phone
	    // binding and the login screen.
	    if (hasCoinsOnAccount()) {
		showPhoneBind();
	    } else {
		openLogin();
	    }
	}
    }

    private void initState(Activity activity, ExchangeGoods goods) {
	this.activity = activity;
	this.goods = goods;
	account = AbbusApplication.getInstance().getFavoriteManager();
	// The user object is taken once per donate call. applyResult and applyVerifiedPhone change
	// this same object and then save it.
	user = account.getUser();
    }

    private void showDonateDialog() {
	Dialog dialog = new Dialog(activity, R.style.OfflinedataDownloadPromptDialog);
	View contentView = View.inflate(activity, R.layout.dialog_donate, null);
	// The balance is parsed from user.getAddress() with 0 as the default. hasCoinQuota checks the
	// same field and applyResult decrements it.
	int balanceCount = SafeParser.parseIntOrDefault(user.getAddress(), 0);
	// Integer division, so goods.exchangedCount must be non-zero. For example, a balance of 250
	// and exchangedCount 100 give 2; a stock of 1 then caps it to 1.
	int maxCount = balanceCount / goods.exchangedCount;
	if (maxCount > goods.stock) {
	    maxCount = goods.stock;
	}
	final EditText numberEdit = (EditText) contentView.findViewById(R.id.numberEdit);
	Button ensureBtn = (Button) contentView.findViewById(R.id.ensureBtn);
	// The watcher is attached before the initial setText, so the first value already sets the
	// confirm button. A maxCount of 0 leaves it disabled.
	numberEdit.addTextChangedListener(new CountTextWatcher(this, numberEdit, ensureBtn, maxCount));
	numberEdit.setText(maxCount + "");
	numberEdit.setSelection(numberEdit.getText().toString().trim().length());
	ImageButton reduceBtn = (ImageButton) contentView.findViewById(R.id.reduceImageBtn);
	reduceBtn.setOnClickListener(new ReduceClickListener(this, numberEdit));
	ImageButton addBtn = (ImageButton) contentView.findViewById(R.id.addImageBtn);
	addBtn.setOnClickListener(new IncrementCountClickListener(this, numberEdit, maxCount, balanceCount));
	TextView balanceTv = (TextView) contentView.findViewById(R.id.balanceTv);
	balanceTv.setText(buildMaxText(maxCount));
	ensureBtn.setOnClickListener(new ConfirmExchangeClickListener(this, dialog, numberEdit));
	Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
	cancelBtn.setOnClickListener(new DismissDialogClickListener(this, dialog));
	// The dialog content is sized to the full screen width and height.
	dialog.setContentView(contentView,
	    new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight()));
	dialog.show();
    }

    private CharSequence buildMaxText(int maxCount) {
	List<CharacterStyle> spans = new ArrayList<CharacterStyle>();
	String maxText = "##" + maxCount + "##";
	spans.add(new ForegroundColorSpan(Color.RED));
	return UiHelper.applySpans("最多可捐赠" + maxText + "份", spans, "##");
    }

    void showEnsureDialog(int count, int totalCoins) {
	Dialog dialog = new Dialog(activity, R.style.OfflinedataDownloadPromptDialog);
	View contentView = View.inflate(activity, R.layout.dialog_donate_ensure, null);
	TextView titleTv = (TextView) contentView.findViewById(R.id.titlePanel);
	// An originalPrice of 1 selects the coin layout: the title is hidden, and the explanation text
	// and coin panel with totalCoins are shown. Any other value shows the title and the count
	// panel built from count and goods.id.
	if (goods.originalPrice == 1) {
	    titleTv.setVisibility(View.GONE);
	} else {
	    titleTv.setVisibility(View.VISIBLE);
	}
	TextView ensureTv = (TextView) contentView.findViewById(R.id.donatExplainTv);
	if (goods.originalPrice == 1) {
	    ensureTv.setVisibility(View.VISIBLE);
	    ensureTv.setText(buildEnsureText(count));
	} else {
	    ensureTv.setVisibility(View.GONE);
	}
	LinearLayout pleaseDealDonateCountPanel = (LinearLayout) contentView
	    .findViewById(R.id.donateCountPanel);
	LinearLayout pleaseDealDonateCoinPanel = (LinearLayout) contentView
	    .findViewById(R.id.donateCoinPanel);
	if (goods.originalPrice == 1) {
	    pleaseDealDonateCoinPanel.setVisibility(View.VISIBLE);
	    pleaseDealDonateCountPanel.setVisibility(View.GONE);
	    TextView donateCoinTv = (TextView) contentView.findViewById(R.id.donateCoinTv);
	    donateCoinTv.setText(totalCoins + "克碳减排");
	} else {
	    pleaseDealDonateCoinPanel.setVisibility(View.GONE);
	    pleaseDealDonateCountPanel.setVisibility(View.VISIBLE);
	    TextView donateNumberTv = (TextView) contentView.findViewById(R.id.donateNumberTv);
	    donateNumberTv.setText(count + "克" + goods.id);
	}
	Button ensureBtn = (Button) contentView.findViewById(R.id.ensureBtn);
	// The confirm button carries both count and totalCoins on to the next step.
	ensureBtn.setOnClickListener(new ExchangeDialogClickListener(this, dialog, count, totalCoins));
	Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
	cancelBtn.setOnClickListener(new CancelDialogClickListener(this, dialog));
	dialog.setContentView(contentView,
	    new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight()));
	dialog.show();
    }

    private CharSequence buildEnsureText(int count) {
	List<CharacterStyle> spans = new ArrayList<CharacterStyle>();
	String ensureText = "您即将为[" + goods.address + "]公益项目捐赠";
	// One red segment is marked. For example, count 3 gives "##3份" followed by goods.id and "##".
	String countText = "##" + count + "份" + goods.id + "##";
	spans.add(new ForegroundColorSpan(Color.RED));
	return UiHelper.applySpans(ensureText + countText, spans, "##");
    }

    void startDonating(int count, int totalCoins) {
	// The request is built from the stored goods plus the two numbers passed in.
	new GoodsExchangeTask(new DonateDialogListener(activity, R.string.prompt, R.string.donating), buildParams(count,
	    totalCoins)).execute();
    }

    /**
     * Fields are filled as they stand: goodsId from score, quantity from originalPrice, points
     * from limit. coins is sent as the count and level as the total, as the goods exchange sends them.
     */
    private GoodsExchangeTask.ExchangeRequest buildParams(int count, int totalCoins) {
	GoodsExchangeTask.ExchangeRequest params = new GoodsExchangeTask.ExchangeRequest();
	params.goodsId = goods.score;
	params.quantity = goods.originalPrice;
	params.points = goods.limit;
	params.coins = count;
	params.level = totalCoins;
	return params;
    }

    private class DonateDialogListener extends AsyncTaskCallback<GoodsExchangeResult> {
	public DonateDialogListener(Activity activity, int iconResId, int titleResId) {
	    super(activity, iconResId, titleResId);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	protected void onResult(GoodsExchangeResult result) {
	}

	@Override
	protected void onResult(GoodsExchangeResult result, Exception exception) {
	    // The success path needs both no exception and a non-null result. If both are null,
	    // nothing is shown and the callback is not called.
	    if (exception != null) {
		NetworkErrorHandler.showNetworkError(DonateManager.this.activity, exception);
	    }
	    if (exception == null && result != null) {
		UiHelper.showToast(DonateManager.this.activity, buildResultMessage(result));
		// The profile is updated and saved before the broadcasts are sent and before the callback
		// reloads the list.
		applyResult(result);
		sendRefreshUserBroadcast();
		sendRefreshCoinBroadcast();
		if (callback != null) {
		    callback.onDonateSuccess(result);
		}
	    }
	}
    }

    private String buildResultMessage(GoodsExchangeResult result) {
	StringBuilder sb = new StringBuilder();
	// Medal names are joined with 、. For example, medals A and B give the thanks text followed by
	// "A勋章、B勋章".
	if (result.medals.size() > 0) {
	    sb.append("捐赠完成，谢谢你的爱心，获得");
	    for (int i = 0; i < result.medals.size(); i++) {
		Medal medal = result.medals.get(i);
		sb.append(medal.getName() + "勋章");
		if (i < result.medals.size() - 1) {
		    sb.append("、");
		}
	    }
	} else {
	    sb.append("捐赠完成，谢谢你的爱心");
	}
	return sb.toString();
    }

    private void applyResult(GoodsExchangeResult result) {
	// Counters are stored as strings. Each is parsed with 0 as the default, reduced and written
	// back. For example, an address of "500" and price 200 become "300". Both address and mobile
	// are reduced by price, level is reduced by count, and addCountsWithLabels receives -status.
	user.addCountsWithLabels(-result.status, 0, result.type, result.title, result.description);
	user.setLevel((SafeParser.parseIntOrDefault(user.getLevel(), 0) - result.count) + "");
	user.getMedals().addAll(result.medals);
	user.setAddress((SafeParser.parseIntOrDefault(user.getAddress(), 0) - result.price) + "");
	user.setMobile((SafeParser.parseIntOrDefault(user.getMobile(), 0) - result.price) + "");
	AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
    }

    public void sendRefreshCoinBroadcast() {
	Intent intent = new Intent("ACTION_FORCE_REFRESH_COIN_LIST");
	activity.sendBroadcast(intent);
    }

    private void showPhoneBind() {
	new PhoneConfirmDialog(activity, new PhoneVerifyCallback()).showConfirmDialog("参与公益捐赠", "请绑定手机号");
    }

    private class PhoneVerifyCallback implements PhoneConfirmDialog.PhoneVerificationCallback {
	@Override
	public void onVerified(PhoneVerificationResult result) {
	    // A logged-in user gets the online flag set and the verified phone stored, which
	    // isDonateAllowed reads on the next donate call. A logged-out user is logged in with the
	    // verification data instead.
	    if (isLoggedIn()) {
		applyVerifiedPhone(result);
		sendRefreshUserBroadcast();
	    }
	    if (!isLoggedIn()) {
		loginAfterVerify(result);
	    }
	}
    }

    private void sendRefreshUserBroadcast() {
	Intent intent = new Intent("ACTION_REFRESH_USER");
	activity.sendBroadcast(intent);
    }

    private void applyVerifiedPhone(PhoneVerificationResult phoneVerificationResult) {
	user.setOnline(true);
	user.setSignature(phoneVerificationResult.phone);
	AbbusApplication.getInstance().getFavoriteManager().saveUser(user);
    }

    private void loginAfterVerify(PhoneVerificationResult err) {
	LoginParams params = buildLoginParams(err);
	new AccountLoginHelper(activity).login(params);
    }

    private LoginParams buildLoginParams(PhoneVerificationResult err) {
	LoginParams params = new LoginParams();
	params.userId = err.nonce;
	// Result code 201, or a phone of 6 characters or fewer, uses an empty name and the session
	// account type. Otherwise the name is "ab" plus the phone from index 5, for example
	// "12345678901" gives "ab678901". A phone longer than 6 characters leaves at least two
	// characters after index 5.
	if ((err.resultCode == 201) || (err.phone.length() <= 6)) {
	    params.userName = "";
	    params.setAccountType("ACCOUNT_TYPE_SESSION");
	} else {
	    String phoneStr = err.phone;
	    String username = phoneStr.substring(5);
	    params.userName = "ab" + username;
	    params.setAccountType("ACCOUNT_TYPE_DRARONIA");
	}
	params.token = err.message;
	params.secret = err.ticket;
	return params;
    }

    private void openLogin() {
	Intent intent = new Intent(activity, UserLoginActivity.class);
	activity.startActivity(intent);
    }

    public interface DonateResultCallback {
	public void onDonateSuccess(GoodsExchangeResult result);
    }

    private boolean isLoggedIn() {
	return account.isLoggedIn();
    }

    private boolean isDonateAllowed() {
	return user.isOnline();
    }

    /**
     * A positive value in the same address field that showDonateDialog uses as the balance.
     */
    private boolean hasCoinQuota() {
	return SafeParser.parseIntOrDefault(user.getAddress(), 0) > 0;
    }

    /**
     * Coins held by the logged-out account, read from the preferences object.
     */
    private boolean hasCoinsOnAccount() {
	return account.getLogoutCoin() > 0;
    }
}
