/*
 * Listener for the login prompt's 登录 button; it opens the login screen through the fragment, and
 * the result of that screen later retries the exchange.
 */
package com.draronia.abbus.personalcenter;

import android.content.DialogInterface;

class LoginPromptPositiveListener implements DialogInterface.OnClickListener {
    final ExchangeGoodsListFragment outer;

    LoginPromptPositiveListener(final ExchangeGoodsListFragment exchangeGoodsListFragment) {
        outer = exchangeGoodsListFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        outer.goToLogin();
    }
}
