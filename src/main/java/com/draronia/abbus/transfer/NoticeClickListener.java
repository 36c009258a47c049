/*
 * Created by NoticeCallback for each notice row, and opens the notice's page in NoticeWebActivity
 * with the notice's title.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.view.View;

import com.draronia.abbus.bus.NoticeWebActivity;
import com.draronia.abbus.notice.Notice;

/**
 * Opens a notice's page.
 */
class NoticeClickListener implements View.OnClickListener {
	final TransferTab tab;
	private final Notice notice;

	NoticeClickListener(TransferTab tab, Notice notice) {
		this.tab = tab;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(tab, NoticeWebActivity.class);
		// These are the extra keys the web screens read for address and title, and the same keys
		// IntentNavigator uses for push pages.
		intent.putExtra("EXTRA_WEB_URL", notice.getLink());
		intent.putExtra("EXTRA_WEB_TITLE", notice.getTitle());
		tab.startActivity(intent);
	}
}
