/*
 * Handles the choice list of a HomeLocationSetup dialog. Item 0 locates home when the network is
 * available and otherwise shows a network toast, item 1 opens the favorite picker, and item 2 asks
 * to confirm clearing; any other index does nothing.
 */
package com.draronia.common.util;

import android.content.DialogInterface;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

class ButtonClickListener implements DialogInterface.OnClickListener {

    ButtonClickListener(HomeLocationSetup setup) {
        this.setup = setup;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (DeviceUtil.isNetworkAvailable())
                setup.locateHome();
            else
                UiHelper.showToastById(setup.activity, R.string.check_net_work);
        } else if (which == 1)
            setup.startFavoritePicker();
        else if (which == 2)
            setup.confirmClearData();
    }

    final HomeLocationSetup setup;
}
