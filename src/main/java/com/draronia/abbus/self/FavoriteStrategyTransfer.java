/*
 * Lists and clears transfer favorites for the city last recorded by the favorite manager. Both
 * `queryCursor` and `clearFavorites` read that city and pass it with type "0" to the bus data
 * manager, so they act on the same city and type slice. The parcel constructor reads nothing from
 * the parcel, and `showEmptyHint` leaves the view untouched.
 */
package com.draronia.abbus.self;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;

import java.util.HashMap;

/**
 * 换乘收藏
 */
public class FavoriteStrategyTransfer extends FavoriteStrategy {

    public FavoriteStrategyTransfer() {
    }

    FavoriteStrategyTransfer(Parcel parcel) {
    }

    @Override
    public Cursor queryCursor() {
        String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("city", city);
        // Type "0" is the same value `clearFavorites` passes, so clearing targets the same filter
        // this query lists.
        values.put("type", String.valueOf(0));
        return AbbusApplication.getInstance().getBusDataManager()
                .queryFavorites(values, FavoriteStrategy.FavoriteColumns.columns);
    }

    @Override
    public void clearFavorites() {
        String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        AbbusApplication.getInstance().getBusDataManager()
                .clearFavorites(city, String.valueOf(0));
    }

    @Override
    public void showEmptyHint(TextView emptyView) {
    }
    
    /**
     * `Parcelable` lookups find this field by the name `CREATOR`, so the name must stay as it is.
     */
    public static final Parcelable.Creator<FavoriteStrategyTransfer> CREATOR = new FavoriteStrategyTransferCreator();

}
