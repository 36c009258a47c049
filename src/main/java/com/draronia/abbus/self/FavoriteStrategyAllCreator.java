/*
 * Parcelable.Creator that rebuilds FavoriteStrategyAll objects from a Parcel and makes arrays of
 * them.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

class FavoriteStrategyAllCreator implements
        Parcelable.Creator {

    FavoriteStrategyAllCreator() {

    }

    @Override
    public Object createFromParcel(Parcel p) {
        // Delegates to the typed method, since the raw Creator signature returns Object.
        return createStrategy(p);
    }

    public FavoriteStrategyAll createStrategy(Parcel p) {
        return new FavoriteStrategyAll(p);
    }

    @Override
    public Object[] newArray(int i) {
        return newStrategyArray(i);
    }

    public FavoriteStrategyAll[] newStrategyArray(int i) {
        // Elements are all null; the Parcel machinery fills them.
        return new FavoriteStrategyAll[i];
    }

}
