/*
 * Handles HomeLocationSetup's what=2 failure message: it stops the location request, closes the
 * progress dialog, drops queued duplicates and asks in a non-cancelable dialog whether to enter
 * the location manually.
 */
package com.draronia.common.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.bus.AbbusApplication;

class LocateHandler extends Handler {
	final HomeLocationSetup owner;

	LocateHandler(HomeLocationSetup owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		switch (msg.what) {
		case 2:
			AbbusApplication.getInstance().getDbHelper().stopLocation();
			owner.dialogHelper.dismissDialog(owner.progressDialog);
			if (this.hasMessages(2)) {
				this.removeMessages(2);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					owner.activity);
			builder.setMessage("抱歉,暂时无法定位,是否自己输入?")
					.setCancelable(false)
					.setPositiveButton("确定",
							new ManualInputClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this));
			builder.create().show();
		}
	}

}
