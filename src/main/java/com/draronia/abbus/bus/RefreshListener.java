/*
 * Pull-to-refresh listener that starts a new LoadMessagesTask of the chat activity each time the
 * list is pulled.
 */
package com.draronia.abbus.bus;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	final ChatActivity activity;

	RefreshListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// activity.new ties the inner task to this chat activity.
		activity.new LoadMessagesTask().execute();
	}

}
