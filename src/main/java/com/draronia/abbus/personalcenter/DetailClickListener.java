/*
 * Detail button listener for one row: a click asks the adapter for its fragment and opens that
 * row's goods through openDetail.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

import com.draronia.abbus.types.ExchangeGoods;

class DetailClickListener implements View.OnClickListener {
    final CharitableDonationsFragment.GoodsAdapter adapter;
    private final ExchangeGoods data;

    DetailClickListener(CharitableDonationsFragment.GoodsAdapter adapter, ExchangeGoods data) {
	this.adapter = adapter;
	this.data = data;
    }

    @Override
    public void onClick(View v) {
	adapter.getFragment().openDetail(data);
    }
}
