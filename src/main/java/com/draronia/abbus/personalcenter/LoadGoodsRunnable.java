/*
 * Posted by the fragment's onSetup with a 200 ms delay; running it calls loadGoods on the held
 * fragment.
 */
package com.draronia.abbus.personalcenter;

class LoadGoodsRunnable implements Runnable {
    final CharitableDonationsFragment fragment;

    LoadGoodsRunnable(CharitableDonationsFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void run() {
	fragment.loadGoods();
    }
}
