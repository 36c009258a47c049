package com.draronia.abbus.widget;

import android.view.View;

import com.draronia.abbus.ui.IntentNavigator;

/**
 * A tap on a goods item of the strip opens the points market.
 */
class GoodsClickListener implements View.OnClickListener {
	final ExchangeGoodsView.GoodsLoader loader;

	GoodsClickListener(ExchangeGoodsView.GoodsLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		IntentNavigator.openAbMarket(v.getContext());
	}
}
