/*
 * Handles the phone-number dialog for sending a coupon. On the positive button it reads the number
 * from the dialog's edit field and shows a toast for empty or invalid input. Otherwise it starts a
 * SendCouponTask for the activity's coupon, using the activity's sendTaskCallback.
 */
package com.draronia.abbus.discount;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.draronia.abbus.bus.R;
import com.draronia.common.util.PhoneValidator;

class PhoneNumberDialogListener implements DialogInterface.OnClickListener {
	final NearbyDiscountDetailActivity activity;
	PhoneNumberDialogListener(NearbyDiscountDetailActivity ac){
		activity =ac;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog must be a Dialog so that findViewById can reach the R.id.edit field inside
		// it.
		Dialog d = (Dialog)dialog;

		// Every other button does nothing here.
		if(which == DialogInterface.BUTTON_POSITIVE){
			final EditText edit = (EditText)d.findViewById(R.id.edit);
			final String phoneNumber = edit.getEditableText().toString();
			if(TextUtils.isEmpty(phoneNumber)){
				Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else if(!PhoneValidator.isValidPhoneNumber(phoneNumber)){
				Toast.makeText(activity, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
			}else{
				SendCouponTask task = new SendCouponTask(activity.sendTaskCallback, "", activity.youhui.getYouhuiId(),
						phoneNumber);
				task.execute(new Void[]{null, null, null});    
			}
		}   
	}
}
