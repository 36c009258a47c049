/*
 * Shows one donation item passed in the EXTRA_EXCHANGE_GOOD extra: title, subtitle, donated and
 * target counts, a progress bar, a donate button, and a background image with detail text.
 * onCreate reads the intent before binding views, then fillViews runs each show step. Every step
 * dereferences goods, so the extra must be present. GoodsExchangeListener reports a successful
 * donation back to the caller with RESULT_OK and then finishes.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.DonateManager;
import com.draronia.abbus.personalcenter.GoodsExchangeResult;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.ui.UiHelper;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class DonateDetailActivity extends BaseActivity {
	/**
	 * Set only by readIntent; stays null when the intent or extra is absent.
	 */
	ExchangeGoods goods;
	Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before fillViews, which reads goods in every step.
		readIntent();
		setContentView(R.layout.activity_donate_detail);
		setTitle(R.string.charitable_donations);
		findViews();
		fillViews();

	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			goods = intent.getParcelableExtra("EXTRA_EXCHANGE_GOOD");
		}
	}

	private TextView titleTv;
	private TextView subtitleTv;
	private TextView numberTv;
	private TextView lessNumberTv;
	private ProgressBar progressBar;
	private Button donateBtn;
	private WebImageView bgIv;
	private TextView detailTv;

	private void findViews() {
		titleTv = (TextView) findViewById(R.id.donateGoodTitleTv);
		subtitleTv = (TextView) findViewById(R.id.donateGoodSubtitleTv);
		numberTv = (TextView) findViewById(R.id.donateGoodNumberTv);
		lessNumberTv = (TextView) findViewById(R.id.donateGoodlessNumberTv);
		donateBtn = (Button) findViewById(R.id.donateBtn);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bgIv = (WebImageView) findViewById(R.id.donateDetailBgIv);
		detailTv = (TextView) findViewById(R.id.donateGoodDetailTv);

	}

	/**
	 * Requires findViews to have run, since each step writes to the bound views.
	 */
	private void fillViews() {
		showTitle();
		showNumber();
		showProgress();
		showDonateButton();
		showDetail();
	}

	private void showTitle() {
		// The title shows the goods' address field and the subtitle its phone field.
		titleTv.setText(goods.address);
		subtitleTv.setText(goods.phone);
	}

	private void showNumber() {
		numberTv.setText(buildNumberText());
	}

	private void showProgress() {
		// Bar scale is the raw counts, e.g. target 200 and donated 150 fill three quarters. The
		// remaining count comes from stock, not from their difference.
		progressBar.setMax(goods.status);
		progressBar.setProgress(goods.remaining);
		lessNumberTv.setText("差" + goods.stock + "份");
	}

	private void showDonateButton() {
		// A sold-out item gets a disabled "已完成" button; otherwise a DonateClickListener is given
		// this activity.
		if (goods.isSoldOut()) {
			donateBtn.setText("已完成");
			donateBtn.setEnabled(false);
		} else {
			donateBtn.setText("去捐赠");
			donateBtn.setEnabled(true);
			donateBtn.setOnClickListener(new DonateClickListener(this));
		}

	}

	private void showDetail() {
		// The description field serves as the image URL and imageUrl as the detail text; the
		// default drawable covers a missing image.
		String picUrl = goods.description;
		UiHelper.loadImageUrl(activity, bgIv, picUrl,
				R.drawable.icon_donate_good_default);
		detailTv.setText(goods.imageUrl);
	}

	/**
	 * Two "##" segments get two red spans in order; e.g. remaining 150 and status 200 give
	 * "已募捐:##150##份  募捐目标:##200##份" with both numbers red.
	 */
	private CharSequence buildNumberText() {
		List<ForegroundColorSpan> spanValues = new ArrayList<ForegroundColorSpan>();
		String havePerson = "##" + goods.remaining + "##";
		spanValues.add(new ForegroundColorSpan(Color.RED));
		String requirePerson = "##" + goods.status + "##";
		spanValues.add(new ForegroundColorSpan(Color.RED));
		return UiHelper.applySpans(
				"已募捐:" + havePerson + "份  募捐目标:" + requirePerson + "份",
				spanValues, "##");
	}

	/**
	 * On success, returns EXTRA_DONATE_GOODS_SUCCESS=true with RESULT_OK and closes this screen.
	 */
	class GoodsExchangeListener implements DonateManager.DonateResultCallback {
		@Override
		public void onDonateSuccess(GoodsExchangeResult result) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_DONATE_GOODS_SUCCESS", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
