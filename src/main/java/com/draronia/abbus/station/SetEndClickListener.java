/*
 * Click handler for a station panel's set-end button: it calls openTransferToHere on the pager
 * adapter's activity.
 */
package com.draronia.abbus.station;

import android.view.View;

class SetEndClickListener implements View.OnClickListener {
	final StationDetailPagerAdapter pagerAdapter;

	SetEndClickListener(StationDetailPagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}


	public void onClick(View view) {
		this.pagerAdapter.activity.openTransferToHere();
	}
}
