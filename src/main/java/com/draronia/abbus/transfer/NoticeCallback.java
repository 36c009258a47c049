package com.draronia.abbus.transfer;

import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.notice.Notice;
import com.draronia.abbus.notice.NoticeList;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

/**
 * Puts the city's notices into the transfer tab's notice panel.
 */
class NoticeCallback implements TaskCallback<NoticeList> {
	final TransferTab tab;

	NoticeCallback(TransferTab tab) {
		this.tab = tab;
	}

	@Override
	public void onTaskStart(TaskCallback<NoticeList> task) {
	}

	/**
	 * One row a notice, with its title; the panel stays hidden when there is none or the fetch
	 * failed.
	 */
	@Override
	public void onTaskComplete(TaskCallback<NoticeList> task, NoticeList result, Exception e) {
		if (result == null || result.getNotices().isEmpty() || tab.isFinishing()) {
			return;
		}
		ViewGroup panel = (ViewGroup) tab.findViewById(R.id.panel_notice);
		AQuery aq = new AQuery(tab);
		for (Notice notice : result.getNotices()) {
			View row = UiHelper.inflateNoticeItem(aq, panel, notice);
			row.setOnClickListener(new NoticeClickListener(tab, notice));
			panel.addView(row);
		}
		panel.findViewById(R.id.btn_hide).setOnClickListener(new NoticeHideClickListener(panel));
		panel.setVisibility(View.VISIBLE);
	}
}
