package com.draronia.abbus.transfer;

import com.draronia.abbus.map.LocationPickerFragment;

/**
 * The place picker that sets a favourite or the home place.
 */
public class FavoritePOIProviderActivity extends POIProviderActivity implements LocationPickerFragment.OnAddressPickedListener {
}
