/*
 * Opens the business map screen for a tapped item, passing the detail activity's youhui and the
 * Integer index stored as the clicked view's tag.
 */
package com.draronia.abbus.discount;

import android.content.Intent;
import android.view.View;

class BizsMapClickListener implements View.OnClickListener {
	final NearbyDiscountDetailActivity activity;
	BizsMapClickListener(NearbyDiscountDetailActivity ac){
		activity = ac;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, BizsMapActivity.class);
		i.putExtra("youhui", activity.youhui);
		// A view whose tag is null or not an Integer makes this cast or unboxing throw.
		i.putExtra("index", ((Integer)v.getTag()).intValue());
		activity.startActivity(i);
	}
}
