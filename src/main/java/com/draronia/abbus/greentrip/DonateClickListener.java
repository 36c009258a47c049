package com.draronia.abbus.greentrip;

import android.view.View;

import com.draronia.abbus.personalcenter.DonateManager;

class DonateClickListener implements View.OnClickListener {

    final DonateDetailActivity activity;

    DonateClickListener(DonateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new DonateManager is made on each click and donates the activity's goods.
        DonateManager donateManager = new DonateManager(activity.new GoodsExchangeListener());
        donateManager.donate(activity, activity.goods);

    }

}
