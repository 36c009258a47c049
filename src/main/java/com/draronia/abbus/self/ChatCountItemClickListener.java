/*
 * Opens a chat from a menu tap, choosing the launch extras by how many chat messages the HuanXin
 * manager reports.
 */
package com.draronia.abbus.self;

import android.os.Bundle;
import android.content.Intent;

import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.abbus.huanxin.HuanXinManager;
import com.draronia.common.widget.ChatLauncher;

/*
* 咨询具体item的点击事件实现。
*/
class ChatCountItemClickListener implements SelfMenuItem.OnItemClickListener {
	ChatCountItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	private int chatMessageCount() {
		return HuanXinManager.getInstance().getChatMessageCount();
	}

	public void onClick() {
		new Intent();
		// The launcher is created on the first tap and reused on every later tap.
		if (this.dialog == null)
			this.dialog = new ChatLauncher(this.activity);
		Bundle localBundle = new Bundle();
		int count = chatMessageCount();
		this.activity.logDebug4("包含聊天消息数:" + count);
		// With no messages (a count of 0 or below) the extras come from ChatBundles' default
		// bundle; otherwise a fresh bundle holding only weather_send=false is used, e.g. a count
		// of 3 yields just that flag.
		if (count <= 0)
			localBundle = ChatBundles.buildDefaultBundle();
		else
			localBundle.putBoolean("weather_send", false);
		this.dialog.setExtras(localBundle);
		this.dialog.openChat();
	}

	private ChatLauncher dialog;
	final SelfActivity activity;
}
