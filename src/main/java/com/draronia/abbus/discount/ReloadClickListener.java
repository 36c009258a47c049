/*
 * Click listener that asks the detail activity to reload, whichever view was clicked.
 */
package com.draronia.abbus.discount;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final NearbyDiscountDetailActivity activity;
	ReloadClickListener(NearbyDiscountDetailActivity ac){
		activity = ac;
	}
	@Override
	public void onClick(View v) {
		activity.reload();
	}
}
