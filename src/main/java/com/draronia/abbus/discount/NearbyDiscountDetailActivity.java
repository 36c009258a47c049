/*
 * Detail screen for the coupon passed as the "youhui" parcel. reload rebuilds the picture section
 * and one row per business through SectionBuilder. The send button opens a phone-number dialog
 * whose send button is handled by PhoneNumberDialogListener, and sendTaskCallback receives the
 * send task's result. The home action-bar button reports to DetailDialogListener.
 */
package com.draronia.abbus.discount;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.AccountInfo;
import com.draronia.abbus.types.Biz;
import com.draronia.abbus.types.Youhui;
import com.draronia.abbus.ui.SectionBuilder;
import com.draronia.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One coupon: its picture, its businesses (a tap shows them on the map) and sending the coupon to a
 * phone by SMS.
 */
public class NearbyDiscountDetailActivity extends BaseActivity implements View.OnClickListener {

	Youhui youhui;

	TaskCallback<AccountInfo> sendTaskCallback = new SendTaskListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);
		setTitle("优惠详情");
		addActionBarButton("home", R.drawable.icon_home_address);
		setOnActionClickListener(new DetailDialogListener(this));
		// reload reads this field, so it is set before reload runs.
		youhui = getIntent().getParcelableExtra("youhui");
		// The activity itself handles the send button, through onClick.
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.reload).setOnClickListener(new ReloadClickListener(this));
		reload();
	}

	/**
	 * Builds the page again from the coupon; the business rows are tagged with their index.
	 */
	void reload() {
		((TextView) findViewById(R.id.title)).setText(youhui.getTitle());
		LinearLayout pictures = (LinearLayout) findViewById(R.id.pictures);
		// Cleared first so that a second reload replaces the sections instead of adding to them.
		pictures.removeAllViews();
		List<SectionBuilder.SectionItem> picture = new ArrayList<SectionBuilder.SectionItem>();
		picture.add(SectionBuilder.SectionItem.createDiscount(youhui));
		SectionBuilder.addSections(pictures, picture);
		LinearLayout bizs = (LinearLayout) findViewById(R.id.bizs);
		bizs.removeAllViews();
		List<SectionBuilder.SectionItem> items = new ArrayList<SectionBuilder.SectionItem>();
		for (Biz biz : youhui.getBizList()) {
			// Each business row gets its own listener bound to this activity.
			items.add(SectionBuilder.SectionItem.create(R.drawable.icon_favorite, biz.getName(), biz.getAddress(),
					new BizsMapClickListener(this)));
		}
		SectionBuilder.addSections(bizs, items);
	}

	@Override
	public void onClick(View v) {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setTitle("发送到手机").setView(R.layout.dialog_coupon_phone)
				.setPositiveButton(R.string.send, new PhoneNumberDialogListener(this))
				.setNegativeButton(R.string.cancel_ab, null).show();
	}
}
