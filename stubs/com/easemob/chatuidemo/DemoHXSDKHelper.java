// Stands in for the EaseMob demo's SDK helper: starts the in-memory chat client.
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.chat.EMChatManager;

public class DemoHXSDKHelper {

	public boolean onInit(Context context) {
		EMChatManager.getInstance().init(context);
		return true;
	}
}
