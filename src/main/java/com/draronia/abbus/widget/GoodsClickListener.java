package com.draronia.abbus.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draronia.abbus.personalcenter.AbMarketActivity;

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
		Context context = v.getContext();
		context.startActivity(new Intent(context, AbMarketActivity.class));
	}
}
