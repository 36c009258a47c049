// Stands in for the missing place picker that sets a favourite or the home place.
package com.draronia.abbus.transfer;

import com.draronia.abbus.map.LocationPickerFragment;

public class FavoritePOIProviderActivity extends POIProviderActivity implements LocationPickerFragment.OnAddressPickedListener {
}
