/*
 * Runnable that the fragment posts with a delay from onSetup; when it runs, it starts the goods
 * load on the fragment.
 */
package com.draronia.abbus.personalcenter;

class LoadExchangeGoodsRunnable implements Runnable {
    final ExchangeGoodsListFragment outer;

    LoadExchangeGoodsRunnable(final ExchangeGoodsListFragment exchangeGoodsListFragment) {
        outer = exchangeGoodsListFragment;
    }

    @Override
    public void run() {
        outer.loadGoods();
    }
}
