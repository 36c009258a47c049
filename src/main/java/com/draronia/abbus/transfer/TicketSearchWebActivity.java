package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.bus.BaseWebActivity;
import com.draronia.abbus.bus.R;

/**
 * Web screen of the ticket-price page, at the web_url that TransferTab builds.
 */
public class TicketSearchWebActivity extends BaseWebActivity {

	@Override
	protected String getPageTitle() {
		return "票价查询";
	}

	@Override
	protected View createContentView() {
		return getLayoutInflater().inflate(R.layout.activity_web_page, null);
	}
}
