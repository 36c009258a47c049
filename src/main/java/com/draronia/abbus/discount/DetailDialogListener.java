/*
 * Panel item listener for the discount detail screen that ignores which item was chosen and always
 * sends the user back to the homepage.
 */
package com.draronia.abbus.discount;

import android.content.Context;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

class DetailDialogListener implements PanelItemListener {
	final NearbyDiscountDetailActivity activity;
	DetailDialogListener(NearbyDiscountDetailActivity ac){
		activity = ac;
	}
	@Override
	public void onItemSelected(String text, int index) {
		UiHelper.returnToHomepage((Context) activity);
	}
}
