package com.draronia.abbus.transfer;

import com.draronia.abbus.map.LocationPickerFragment;

/**
 * The place picker that chooses the station of an arrival reminder.
 */
public class ReminderProviderActivity extends POIProviderActivity implements LocationPickerFragment.OnAddressPickedListener {
}
