/*
 * Task that asks the HTTP requester to send a coupon by SMS to a phone number. doExecute returns
 * the AccountInfo from fetchCouponBySms, and the constructor hands the typed callback to BaseTask.
 */
package com.draronia.abbus.discount;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.AccountInfo;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 
 * 发送优惠
 * 
 */
public class SendCouponTask extends BaseTask {
	private String phone;
	private String source;
	private String couponId;

	@Override 
	protected Object doExecute() {
		return sendCoupon();
	}

	/**
	 * The constructor takes source before couponId, the same order that fetchCouponBySms takes
	 * them in.
	 */
	public SendCouponTask(TaskCallback<AccountInfo> callback, String source,
			String couponId, String phone) {
		super(callback);
		this.couponId = couponId;
		this.source = source;
		this.phone = phone;
	}

	protected AccountInfo sendCoupon() {
		return AbbusApplication.getInstance().getHttpRequester()
				.fetchCouponBySms(source, couponId, phone);
	}
}
