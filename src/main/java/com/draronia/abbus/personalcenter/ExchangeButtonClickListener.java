/*
 * Per-row click handler for the goods list: it records the row's goods as the fragment's selection
 * and then asks the fragment to start an exchange, which reads that selection.
 */
package com.draronia.abbus.personalcenter;

import android.view.View;

import com.draronia.abbus.types.ExchangeGoods;

class ExchangeButtonClickListener implements View.OnClickListener {
    final ExchangeGoodsListFragment.GoodsAdapter adapter;
    private final ExchangeGoods goods;

    ExchangeButtonClickListener(final ExchangeGoodsListFragment.GoodsAdapter goodsAdapter, final ExchangeGoods exchangeGoods) {
        adapter = goodsAdapter;
        goods = exchangeGoods;
    }

    @Override
    public void onClick(final View v) {
        // This must come before startExchange, because both the points check and the exchange
        // screen read selectedGoods.
        adapter.outer.selectedGoods = goods;
        adapter.outer.startExchange();
    }
}
