/*
 * Item click listener for the city list that records the tapped entry as the activity's last city
 * and hands it to onCitySelected.
 */
package com.draronia.abbus.bus;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final CityBaseActivity activity;

	CityItemClickListener(CityBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes activity.cities, the list the search watcher refills, so that list must
		// match what the adapter shows.
		activity.lastCity = activity.cities.get(position);
		activity.onCitySelected(activity.lastCity);
	}
}
