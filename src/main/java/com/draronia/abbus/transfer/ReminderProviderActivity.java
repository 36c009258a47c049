// Stands in for the missing place picker that chooses the station of an arrival reminder.
package com.draronia.abbus.transfer;

import com.draronia.abbus.map.LocationPickerFragment;

public class ReminderProviderActivity extends POIProviderActivity implements LocationPickerFragment.OnAddressPickedListener {
}
