package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.bus.BaseWebActivity;
import com.draronia.abbus.bus.R;

/**
 * Web screen of the custom-bus pages, at the web_url that TransferTab builds.
 */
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
