/*
 * Reacts to a map click by reading the address the settings activity holds and asking the
 * navigator singleton to open a map chooser for that address.
 */
package com.draronia.abbus.transfer.easygohome;

import com.draronia.abbus.map.MapController;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.ui.EasyGHNavigator;

class EasyGhSettingAddressListener implements MapController.MapClickCallback {

    final EasyGHSettingActivity activity;

    EasyGhSettingAddressListener(EasyGHSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick() {
        // The address is read at click time, so the chooser gets whatever the activity holds now
        // rather than a value captured when this listener was built.
        Address address = activity.getAddress();

        EasyGHNavigator.getInstance().openMapChooser(activity, address);
    }

}
