/*
 * Text watcher that filters the application's city list as the user types a city name. Each change
 * reads the trimmed input and switches between the default city layout and the result list. It
 * then collects the matching cities, rewrites the activity's shared cities list as StopItem
 * entries and tells the adapter to redraw. The click listener later reads entries from that same
 * list by position.
 */
package com.draronia.abbus.bus;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.draronia.abbus.config.ABCity;
import com.draronia.abbus.types.StopItem;

import java.util.ArrayList;
import java.util.List;

class CitySearchWatcher implements TextWatcher {
	final CityBaseActivity activity;

	CitySearchWatcher(CityBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is read from the edit field rather than from s and is trimmed, so input made
		// only of spaces counts as empty.
		String inputStr = activity.cityNameEdit.getText().toString().trim();

		toggleEmptyView(inputStr);

		List<ABCity> cities = searchCities(inputStr);

		showCities(cities);

		refreshAdapter();
	}

	private List<ABCity> searchCities(String inputText) {
		List<ABCity> cities = new ArrayList<ABCity>();

		// 输入提示
		if (!TextUtils.isEmpty(inputText)) {
			cities.clear();
			List<ABCity> allCities = AbbusApplication.getInstance().getCities();
			for (int i = 0; i < allCities.size(); i++) {
				ABCity city = allCities.get(i);

				// Matching is case-insensitive substring search on name, full pinyin and short
				// pinyin; e.g. input "SH" becomes "sh" and matches any city whose short pinyin
				// contains "sh".
				if (city.getName().toLowerCase()
						.contains(inputText.toLowerCase())
						|| city.getPinyin().toLowerCase()
								.contains(inputText.toLowerCase())
						|| city.getSimplePinyin().toLowerCase()
								.contains(inputText.toLowerCase())) {
					addUniqueCity(cities, city);
				}
			}
			return cities;
		} else {
			// Empty input returns an empty list, so the results list is emptied.
			return cities;
		}
	}

	/**
	 * A linear scan by name keeps duplicate names out of the results, so building them grows
	 * quadratically with the number of matches; a null list or city is ignored.
	 */
	private void addUniqueCity(List<ABCity> cities, ABCity city) {
		if (cities == null || city == null) {
			return;
		}

		boolean isAlreadyIn = false;
		for (int j = 0; j < cities.size(); j++) {
			ABCity oldCity = cities.get(j);
			if (oldCity.getName().equals(city.getName())) {
				isAlreadyIn = true;
				break;
			}
		}

		if (isAlreadyIn == false) {
			cities.add(city);
		}
	}

	/**
	 * Non-empty input hides the default city layout and shows the result list; empty input does
	 * the reverse.
	 */
	private void toggleEmptyView(String str) {

		if (!TextUtils.isEmpty(str)) {
			activity.cityListLayout.setVisibility(View.GONE);
			activity.cityListView.setVisibility(View.VISIBLE);
		} else {
			activity.cityListLayout.setVisibility(View.VISIBLE);
			activity.cityListView.setVisibility(View.GONE);
		}
	}

	private void refreshAdapter() {
		activity.cityAdapter.notifyDataSetChanged();
	}

	private void showCities(List<ABCity> cities) {
		// The shared list is cleared first, so no matches leave it empty; each match becomes a
		// StopItem holding the city name and 0.
		activity.cities.clear();
		if (cities.size() > 0) { // 显示搜索结果

			if (cities != null && cities.size() > 0) {
				for (int i = 0; i < cities.size(); i++) {
					StopItem cityStopItem = new StopItem(cities.get(i)
							.getName(), 0);
					activity.cities.add(cityStopItem);
				}
			}
		}
	}

}
