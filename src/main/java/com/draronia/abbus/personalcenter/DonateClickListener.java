/*
 * Donate button listener for one row. Each click builds a fresh DonateManager whose callback is a
 * new DonateResultListener of the row's fragment, so a success reloads the list. It then starts
 * the donate flow with the fragment's activity and the row's goods.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

import com.draronia.abbus.types.ExchangeGoods;

class DonateClickListener implements View.OnClickListener {
    final CharitableDonationsFragment.GoodsAdapter adapter;
    private final ExchangeGoods data;

    DonateClickListener(CharitableDonationsFragment.GoodsAdapter adapter, ExchangeGoods data) {
	this.adapter = adapter;
	this.data = data;
    }

    @Override
    public void onClick(View v) {
	new DonateManager(adapter.getFragment().new DonateResultListener()).donate(adapter.getFragment().getActivity(),
	    data);
    }
}
