package com.draronia.abbus.discount;

import android.content.Context;

import com.draronia.abbus.types.TypedList;
import com.draronia.abbus.types.Youhui;

/**
 * The coupon rows of DiscountPageLoader, which adds its pages with addItems.
 */
public class DiscountAdapter extends NearbyDiscountAdapter {

	public DiscountAdapter(Context context) {
		super(context);
	}

	public void addItems(TypedList<Youhui> page) {
		appendItems(page);
	}
}
