/*
 * Restricts favorites to type 2 for the last city, both when querying and when clearing, and
 * supplies the station empty hint.
 */
package com.draronia.abbus.self;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

import java.util.HashMap;

public class FavoriteStrategyStation extends FavoriteStrategy {

	public FavoriteStrategyStation() {
		super();
	}

	@Override
	public Cursor queryCursor() {
		String city = AbbusApplication.getInstance().getFavoriteManager()
				.getLastCity();
		HashMap<String, String> filter = new HashMap<String, String>();
		filter.put("city", city);
		// The type filter is the string "2", the value FavoriteActivity treats as a station on
		// click.
		filter.put("type", String.valueOf(2));
		Cursor cursor = AbbusApplication.getInstance().getBusDataManager().queryFavorites(filter,
				FavoriteColumns.columns);
		return cursor;
	}

	@Override
	public void clearFavorites() {
		String city = AbbusApplication.getInstance().getFavoriteManager()
				.getLastCity();
		// Clears only type 2 rows of the last city.
		AbbusApplication.getInstance().getBusDataManager().clearFavorites(city, 
				String.valueOf(2));
	}
	
	@Override
	public void showEmptyHint(TextView emptyTextView) {
		if(emptyTextView!=null){
			emptyTextView.setText(emptyTextView.getContext().getResources().getString(R.string.favorites_empty_hint_station));
		}
	}
	
	public static final Parcelable.Creator<FavoriteStrategyStation> CREATOR=new FavoriteStrategyStationCreator();
	
	/**
	 * Reads nothing from the parcel, matching the empty writeToParcel.
	 */
	FavoriteStrategyStation(Parcel source){
		super();
	}
}
