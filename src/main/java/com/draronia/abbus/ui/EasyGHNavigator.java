package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.Intent;

import com.draronia.abbus.transfer.FavoritePOIProviderActivity;
import com.draronia.abbus.transfer.POIProviderConfig;
import com.draronia.abbus.transfer.easygohome.EasyGHSettingActivity;
import com.draronia.abbus.types.Address;

/**
 * Opens the screens that set the home address for going home in one tap.
 */
public class EasyGHNavigator {
	private static final EasyGHNavigator instance = new EasyGHNavigator();

	public static EasyGHNavigator getInstance() {
		return instance;
	}

	/**
	 * The home setting screen, showing the given address; null when none is known yet.
	 */
	public void openSetting(Activity activity, Address address) {
		Intent intent = new Intent(activity, EasyGHSettingActivity.class);
		intent.putExtra("address", address);
		activity.startActivity(intent);
	}

	/**
	 * The place picker in home-setting mode, as HomeLocationSetup opens it; the choice comes back
	 * to the activity with request code 10.
	 */
	public void openMapChooser(Activity activity, Address address) {
		POIProviderConfig config = new POIProviderConfig();
		config.mode = 2;
		config.showHistory = false;
		config.settingHome = true;
		Intent intent = new Intent(activity, FavoritePOIProviderActivity.class);
		intent.putExtra("TranfserInputConfig", config);
		activity.startActivityForResult(intent, 10);
	}
}
