/*
 * Dialog button handler that saves the resolved address as the home favourite. It first updates
 * the home view's look according to which screen opened the dialog. It then builds a FavoriteItem
 * of type 3 named "家", stores it with updateItem, and shows a success toast.
 */
package com.draronia.common.util;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteItem;
import com.draronia.abbus.transfer.TransferTab;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.ui.UiHelper;

class SetHomeClickListener implements DialogInterface.OnClickListener {
    final HomeLocationSetup.LocationResultListener outer;
    private final Address address;

    SetHomeClickListener(HomeLocationSetup.LocationResultListener locationResultListener, Address resultAddress) {
        outer = locationResultListener;
        address = resultAddress;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On the favourites screen the view is cast to TextView; on the transfer screen it is cast
        // to Button. A view is changed only when it is not null.
        if (outer.context instanceof FavoriteActivity) {
            if (outer.home.view != null) {
                ((TextView) outer.home.view).setText("(已设置)");
                ((TextView) outer.home.view).setTextColor(Color.GRAY);
            }
        }
        if (outer.context instanceof TransferTab) {
            if (outer.home.view != null) {
                ((Button) outer.home.view).setTextColor(Color.BLUE);
            }
        }

        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setRemark(address.getName());
        favoriteItem.setName("家");
        favoriteItem.setType(3);
        favoriteItem.setStationName(address.toString());

        // Coordinates are stored as longitude first, then latitude, joined by a comma, for example
        // "116.4,39.9".
        String coordinates = address.getLocation().getLongitude() + ","
                + address.getLocation().getLatitude();
        favoriteItem.setCoordinates(coordinates);
        favoriteItem.updateItem("家");
        UiHelper.showToastById(outer.context, R.string.egh_set_success);
    }
}
