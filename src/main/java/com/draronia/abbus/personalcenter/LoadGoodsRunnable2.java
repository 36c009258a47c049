package com.draronia.abbus.personalcenter;

/**
 * Posted by onSetup through the handler, it calls loadGoods after the delay.
 */
class LoadGoodsRunnable2 implements Runnable {
    final ExchangeGoodsListFragment outer;

    LoadGoodsRunnable2(final ExchangeGoodsListFragment exchangeGoodsListFragment) {
        outer = exchangeGoodsListFragment;
    }

    @Override
    public void run() {
        outer.loadGoods();
    }
}
