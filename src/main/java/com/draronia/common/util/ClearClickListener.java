/*
 * Confirms clearing the saved home address: it first resets the setup's view to suit the hosting
 * screen, then clears the address through the favorite manager and shows a toast.
 */
package com.draronia.common.util;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.transfer.TransferTab;
import com.draronia.abbus.ui.UiHelper;

class ClearClickListener implements DialogInterface.OnClickListener {

    ClearClickListener(HomeLocationSetup setup) {
        this.setup = setup;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The view is cast to TextView on FavoriteActivity and turned opaque red, or to Button on
        // TransferTab and turned opaque black. A null view skips both, but the address is still
        // cleared.
        if ((setup.activity instanceof FavoriteActivity) && setup.view != null) {
            ((TextView) setup.view).setText("");
            ((TextView) setup.view).setTextColor(0xffff0000);
        }
        if ((setup.activity instanceof TransferTab) && setup.view != null)
            ((Button) setup.view).setTextColor(0xff000000);
        AbbusApplication.getInstance().getFavoriteManager()
                .clearHomeAddress();
        UiHelper.showToast(setup.activity,
                "");
    }

    final HomeLocationSetup setup;
}
