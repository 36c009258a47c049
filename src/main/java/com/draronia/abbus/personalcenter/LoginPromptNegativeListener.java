/*
 * Listener for the login prompt's 取消 button; its click adds nothing to the dialog closing, so the
 * selection and screen stay unchanged.
 */
package com.draronia.abbus.personalcenter;

import android.content.DialogInterface;

class LoginPromptNegativeListener implements DialogInterface.OnClickListener {
    final ExchangeGoodsListFragment outer;

    LoginPromptNegativeListener(final ExchangeGoodsListFragment exchangeGoodsListFragment) {
        outer = exchangeGoodsListFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
