/*
 * Opens the nearby-business list around the route's destination. The transfer list's end
 * coordinates are passed under the "mapxy" extra, and the detail activity that owns the pager
 * adapter is the launching context.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.view.View;

import com.draronia.abbus.discount.NearByBizListAcitivity;

class NearbyDiscountClickListener implements View.OnClickListener {

    final TransferPagerAdapter pageAdapter;
    private final TransferList list;

    NearbyDiscountClickListener(TransferPagerAdapter pageAdapter, TransferList list) {
        this.pageAdapter = pageAdapter;
        this.list = list;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(pageAdapter.activity, NearByBizListAcitivity.class);
        intent.putExtra("mapxy", list.endXy);
        pageAdapter.activity.startActivity(intent);
    }

}
