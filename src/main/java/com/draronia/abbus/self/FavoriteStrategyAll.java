/*
 * Selects favorites of every type for the favorite manager's last city, clears that city's
 * favorites with no type filter, and supplies the all-types empty hint.
 */
package com.draronia.abbus.self;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

import java.util.HashMap;

public class FavoriteStrategyAll extends FavoriteStrategy {

	public FavoriteStrategyAll() {
		super();
	}

	@Override
	public Cursor queryCursor() {
		String city = AbbusApplication.getInstance().getFavoriteManager()
				.getLastCity();
		HashMap<String, String> filter = new HashMap<String, String>();
		// Only the city key is set, so no type filter applies.
		filter.put("city", city);
		Cursor cursor = AbbusApplication.getInstance().getBusDataManager().queryFavorites(filter,
				FavoriteColumns.columns);
		return cursor;
	}

	@Override
	public void clearFavorites() {
		String city = AbbusApplication.getInstance().getFavoriteManager()
				.getLastCity();
		// A null type clears every type for the city.
		AbbusApplication.getInstance().getBusDataManager().clearFavorites(city, null);
	}

	@Override
	public void showEmptyHint(TextView emptyTextView) {
		// A null view is ignored.
		if(emptyTextView!=null){
			emptyTextView.setText(emptyTextView.getContext().getResources().getString(R.string.favorites_empty_hint_all));
		}
	}
	
	public static final Parcelable.Creator<FavoriteStrategyAll> CREATOR=new FavoriteStrategyAllCreator();

	/**
	 * Reads nothing from the parcel, matching the empty writeToParcel.
	 */
	FavoriteStrategyAll(Parcel source){
		super();
	}
	
	
}
