/*
 * Handler bound to the goods list fragment, which uses it to post its delayed load runnable;
 * handleMessage does no work for any message code, so only posted runnables have an effect.
 */
package com.draronia.abbus.personalcenter;

import android.os.Handler;
import android.os.Message;

class DelayedLoadHandler extends Handler {
    final ExchangeGoodsListFragment outer;

    DelayedLoadHandler(final ExchangeGoodsListFragment exchangeGoodsListFragment) {
        outer = exchangeGoodsListFragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                break;

            default:
                break;
        }
    }
}
