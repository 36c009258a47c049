// Stands in for the missing web screen of the custom-bus pages (web_url built by TransferTab).
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.bus.BaseWebActivity;
import com.draronia.abbus.bus.R;

public class CustomBusWebActivity extends BaseWebActivity {

	@Override
	protected String getPageTitle() {
		return "定制公交";
	}

	@Override
	protected View createContentView() {
		return getLayoutInflater().inflate(R.layout.activity_web_page, null);
	}
}
