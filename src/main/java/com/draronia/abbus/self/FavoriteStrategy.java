/*
 * Base for the favorites query choices passed to FavoriteActivity as an intent extra; it parcels
 * no fields, so only the subclass type is carried.
 */
package com.draronia.abbus.self;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

public abstract class FavoriteStrategy implements Parcelable{
	public FavoriteStrategy() {
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	/**
	 * Projection that each subclass queries; the activity reads these names, and CursorAdapter
	 * needs _id.
	 */
	protected static interface FavoriteColumns{
		public static final String[] columns = new String[] { "_id",
			"hash", "type", "title",
			"subtitle", "city",
			"query_index", "des","station_type" };
	}
	
	public abstract Cursor queryCursor();

	public abstract void clearFavorites();

	public abstract void showEmptyHint(TextView emptyTextView);

}
