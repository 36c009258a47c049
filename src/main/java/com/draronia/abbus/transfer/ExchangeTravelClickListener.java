/*
 * Reverses the trip's direction when the return-search button on a detail page is tapped. With a
 * query index, the swapped start and end become new POIs in search params passed to the transfer
 * list screen. Otherwise the swap is flagged in the cache manager, and the reversed names and
 * coordinates go back to the main screen as extras.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.types.POI;

class ExchangeTravelClickListener implements View.OnClickListener {

    final TransferPagerAdapter pageAdapter;

    ExchangeTravelClickListener(TransferPagerAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    /**
     * Swaps start and end. The list reads them as search params; MainActivity reads the exact key
     * spellings below, including the space in "xy_of start_station".
     */
    @Override
    public void onClick(View arg0) {
        Intent intent;

        // Whether the detail screen came from an indexed query decides which screen runs the
        // reversed search.
        if (pageAdapter.activity.hasQueryIndex()) {
            intent = new Intent(pageAdapter.activity, TransferListActivity.class);
            TransferSearchParams params = new TransferSearchParams();
            // The old end becomes the start and the old start becomes the end; both POIs get 0 as
            // their third argument.
            params.startPoi = new POI(pageAdapter.data.endName, pageAdapter.data.endXY, 0);
            params.endPoi = new POI(pageAdapter.data.startName, pageAdapter.data.startXY, 0);
            intent.putExtra("transferSearchParams", params);
            pageAdapter.activity.startActivity(intent);
        } else {
            AbbusApplication.getInstance().getCacheManager().setExchangeTravel(true);
            intent = new Intent(pageAdapter.activity, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing main screen to the front and
            // drops the screens above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("exchange_travel", "exchange_travel");
            intent.putExtra("name_of_start_station", pageAdapter.data.endName);
            intent.putExtra("name_of_end_station", pageAdapter.data.startName);
            intent.putExtra("xy_of start_station", pageAdapter.data.endXY);
            intent.putExtra("xy_of_end_startion", pageAdapter.data.startXY);
            pageAdapter.activity.startActivity(intent);
        }
    }

}
