/*
 * Runs the exchange form for one ExchangeGoods item read from the intent. goods.originalPrice
 * selects the form, the validator and the address source. onSubmit builds a fresh exchangeRequest
 * (collectForm), validates it and, if it passes, shows a confirmation dialog; submitExchange runs
 * GoodsExchangeTask with that request. exchangeRequest is shared state read by the validators, the
 * dialog and the task, so collectForm must run before any of them. On a non-null result the
 * callback updates the saved user profile, broadcasts a coin-list refresh and shows a success
 * dialog.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.util.PhoneValidator;
import com.draronia.common.util.SafeParser;

/**
 * Exchange form for one goods item. goods.originalPrice picks the form: 0 shows the phone-only form,
 * any other value shows the delivery form.
 */
public class GoodsExchangeActivity extends BaseActivity {

	private LinearLayout virtualGoodsView;
	private LinearLayout entityGoodsView;
	private TextView nameView;
	private TextView priceView;
	
	private EditText phoneEdit;
	private EditText consigneeEdit;
	private EditText contactEdit; 
	private EditText addressEdit;
	
	private ExchangeGoods goods;
	private GoodsExchangeTask.ExchangeRequest exchangeRequest;
	private GoodsExchangeTask exchangeTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_exchange);
		setTitle("积分兑换");
		// Returning right after finish keeps bindViews and setupView, which read goods, from
		// running.
		if (!parseIntent()) {
			finish();
			return;
		}
		bindViews();
		setupView();
	}	
	
	/**
	 * Fails only when there is no intent or no extras bundle. Otherwise goods is taken from the
	 * "extra_exchangegoods" extra.
	 */
	private boolean parseIntent() {
		
		boolean show = true;
		final Intent intent = getIntent();
		if (intent == null || intent.getExtras() == null) {
			show = false;
		} else {
			goods = (ExchangeGoods) intent.getParcelableExtra("extra_exchangegoods");
		}
		
		return show;
	}
	
	private void bindViews() {
		nameView = (TextView) findViewById(R.id.nameTv);
		priceView = (TextView) findViewById(R.id.priceTv);
		virtualGoodsView = (LinearLayout) findViewById(R.id.virtualGoodView);
		phoneEdit = (EditText) findViewById(R.id.phoneEt);
		entityGoodsView = (LinearLayout) findViewById(R.id.entityFoodView);
		consigneeEdit = (EditText) findViewById(R.id.consigneeEt);
		contactEdit = (EditText) findViewById(R.id.contactEt);
		addressEdit = (EditText) findViewById(R.id.addressEt);
	}
	
	private void setupView() {
		
		fillGoodsInfo();
		// Only the value 0 shows the phone form. Everything else, including 1, shows the delivery
		// form.
		if (goods.originalPrice != 0) {
			showEntityView();
		} else {
			showVirtualView();
		}
	}
	
	private void showEntityView() {
		virtualGoodsView.setVisibility(View.GONE);
		entityGoodsView.setVisibility(View.VISIBLE);
	}
	
	private void showVirtualView() {
		virtualGoodsView.setVisibility(View.VISIBLE);
		entityGoodsView.setVisibility(View.GONE);
	}
	
	private void fillGoodsInfo() {
		
		nameView.setText(goods.id);
		priceView.setText(goods.exchangedCount + "积分");
	}	
	
	/**
	 * Each tap rebuilds the request from the current field contents, so edits made after a refill
	 * choice are picked up.
	 */
	public void onSubmit(View v) {

		collectForm();
		if (validateForm()) {
			confirmExchange();
		}
	}
	
	private void collectForm() {
		
		// A new request per submit. coins is fixed at 1, and quantity copies originalPrice, which
		// later picks the dialog text.
		exchangeRequest = new GoodsExchangeTask.ExchangeRequest();
		exchangeRequest.goodsId = goods.score;
		exchangeRequest.quantity = goods.originalPrice;
		exchangeRequest.coins = 1;
		exchangeRequest.level = goods.exchangedCount;
		exchangeRequest.name = consigneeEdit.getText().toString().trim();
		// With originalPrice 0 the address slot takes the phone form's field; otherwise it takes
		// the delivery form's contact field.
		if (goods.originalPrice == 0) {
			exchangeRequest.address = phoneEdit.getText().toString().trim();
		} else {
			exchangeRequest.address = contactEdit.getText().toString().trim();
		}
		exchangeRequest.phone = addressEdit.getText().toString().trim();
	}
	
	private boolean validateForm() {
		// Uses the same originalPrice test as setupView, so the validator always matches the
		// visible form.
		return goods.originalPrice == 0 ? validatePhone() : validateEntity();
	}
	
	private boolean validatePhone() {
		
		boolean valid = true;
		// The phone form checks only the number through PhoneValidator; the delivery fields are
		// not examined.
		if (!PhoneValidator.isValidPhoneNumber(exchangeRequest.address)) {
			UiHelper.showToast(this, "请输入正确的手机号");
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Checks run in order and stop at the first failure, so only one toast appears. Empty name and
	 * empty address together show only the name message; valid becomes true only when all three
	 * are non-empty and the number passes PhoneValidator.
	 */
	private boolean validateEntity() {
		boolean valid = false;
		if (TextUtils.isEmpty(exchangeRequest.name)) {
			UiHelper.showToast(this, "收件人不能为空");
		} else if (TextUtils.isEmpty(exchangeRequest.address)) {
			UiHelper.showToast(this, "手机号不能为空");
		} else if (TextUtils.isEmpty(exchangeRequest.phone)) {
			UiHelper.showToast(this, "收件人地址不能为空");
		} else if (!PhoneValidator.isValidPhoneNumber(exchangeRequest.address)) {
			UiHelper.showToast(this, "请输入正确的手机号");
		} else {
			valid = true;
		}
		return valid;
	}	
	
	private void confirmExchange() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog text is chosen by quantity, copied from originalPrice: 0 shows only the
        // number, 1 adds a title and three detail lines.
        if (exchangeRequest.quantity == 0) {
        	builder.setMessage("请确认手机号：" + exchangeRequest.address + "\n提交后不可更改");
        } else if (exchangeRequest.quantity == 1) {
  		  	builder.setTitle("请确认");
  		  	builder.setMessage(
  		             "收件人：" + exchangeRequest.name + 
  		  			 "\n联系电话：" + exchangeRequest.address +
  		  			 "\n收件地址：" + exchangeRequest.phone +
  		  			 "\n提交后不可更改");
        }

        builder.setNegativeButton("确定", new ConfirmExchangeListener(this))
        	.setPositiveButton("重填", new CancelExchangeListener(this));
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	final void submitExchange() {

		// Without a network no task starts and only a toast is shown.
		if (DeviceUtil.isNetworkAvailable()) {
			// Any earlier task still held is cancelled before a new one starts with the current
			// exchangeRequest.
			if (exchangeTask != null) {
				exchangeTask.cancel(true);
			}
			
			exchangeTask = new GoodsExchangeTask(
					new ExchangeProgressCallback(this, R.string.exchange_goods, R.string.exchanging), 
					exchangeRequest);
			exchangeTask.execute();
		} else {
			UiHelper.showToastById(this,  R.string.check_net_work);
		}
	}
	
	private void applyExchangeResult(GoodsExchangeResult result) {
		
		UserProfile profile = AbbusApplication.getInstance().getFavoriteManager().getUser();
		// The first argument is the negated result.status. The level is parsed as an int,
		// defaulting to 0, and reduced by result.count: level "120" with count 20 is saved as
		// "100".
		profile.addCountsWithLabels(-result.status, 0, result.type, result.title, result.description);
		profile.setLevel(String.valueOf(SafeParser.parseIntOrDefault(profile.getLevel(), 0) - result.count));
		AbbusApplication.getInstance().getFavoriteManager().saveUser(profile);
	}

	public void notifyCoinListChanged() {
		// Sends the refresh action as a broadcast for any receiver listening for it.
		sendBroadcast(new Intent("ACTION_FORCE_REFRESH_COIN_LIST")) ;
	}

	public void showError(final Exception e) {
		NetworkErrorHandler.showNetworkError(this, e);
	}
	
	private void showSuccessDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("兑换申请成功");
		builder.setMessage("我们会在三个工作日内处理您的兑换");
		builder.setNegativeButton("知道了", new ExchangeSuccessListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private class ExchangeProgressCallback extends AsyncTaskCallback<GoodsExchangeResult> {

		public ExchangeProgressCallback(Activity activity, int titleId, int messageId) {
			super(activity, titleId, messageId);
		}

		/**
		 * Cancelling the callback's dialog takes no further action here.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {}

		@Override
		protected void onResult(GoodsExchangeResult result) {
			// A null result skips all three steps, leaving the profile and coin list untouched.
			if (result != null) {
				applyExchangeResult(result);
				notifyCoinListChanged();
				showSuccessDialog();
			}
		}
	}
}
