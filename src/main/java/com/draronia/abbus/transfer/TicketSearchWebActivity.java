// Stands in for the missing web screen of the ticket-price page (web_url built by TransferTab).
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.bus.BaseWebActivity;
import com.draronia.abbus.bus.R;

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
