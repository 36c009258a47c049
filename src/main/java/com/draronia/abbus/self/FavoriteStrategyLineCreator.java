/*
 * Parcelable.Creator that rebuilds FavoriteStrategyLine objects from a Parcel and makes arrays of
 * them.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

class FavoriteStrategyLineCreator implements
        Parcelable.Creator {

    FavoriteStrategyLineCreator() {

    }

    @Override
    public Object createFromParcel(Parcel p) {
        // Delegates to the typed method, since the raw Creator signature returns Object.
        return createStrategy(p);
    }

    public FavoriteStrategyLine createStrategy(Parcel p) {
        return new FavoriteStrategyLine(p);
    }

    @Override
    public Object[] newArray(int i) {
        return newStrategyArray(i);
    }

    public FavoriteStrategyLine[] newStrategyArray(int i) {
        // Elements are all null; the Parcel machinery fills them.
        return new FavoriteStrategyLine[i];
    }

}
