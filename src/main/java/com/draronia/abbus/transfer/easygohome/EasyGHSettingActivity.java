/*
 * Shows the stored home address and lets it be replaced, either by typing in EghInputActivity or
 * by tapping the map. A result under request code 10 is saved as the home favourite, and the
 * screen then closes.
 */
package com.draronia.abbus.transfer.easygohome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.self.FavoriteItem;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;

/**
 * Sets the home place of "easy go home": typed with suggestions or picked on the map.
 */
public class EasyGHSettingActivity extends BaseMapActivity {
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_gh_setting);
		// This extra may be absent when no home is known yet; the address label then keeps the
		// layout's text.
		address = getIntent().getParcelableExtra("address");
		if (address != null) {
			((TextView) findViewById(R.id.address_text)).setText(address.getFormattedAddress());
		}
		mapView = (MapView) findViewById(R.id.mapView);
		new MapController(mapView).setMapClickCallback(new EasyGhSettingAddressListener(this));
	}

	Address getAddress() {
		return address;
	}

	public void onInputClick(View v) {
		// Request 10 is the code onActivityResult handles, and the POI comes back under
		// reback_string, as EghInputActivity returns it.
		startActivityForResult(new Intent(this, EghInputActivity.class), 10);
	}

	/**
	 * The typed or picked place (request 10 from both) becomes the "家" favourite, type 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes leave the home unchanged and the screen open.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			POI poi = data.getParcelableExtra("reback_string");
			FavoriteItem home = new FavoriteItem();
			home.setName("家");
			home.setType(3);
			// When the POI cannot be applied, the favourite is not saved and the screen stays
			// open.
			if (FavoriteActivity.applyPoiToFavorite(AbbusApplication.getInstance().getFavoriteManager().getLastCity(), poi, home)) {
				home.updateItem(home.getName());
				UiHelper.showToastById(this, R.string.egh_set_success);
				finish();
			}
		}
	}
}
