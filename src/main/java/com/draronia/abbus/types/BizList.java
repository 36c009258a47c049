/*
 * Wraps a typed list of Biz entries and parcels it as a count followed by each Biz as a nested
 * parcelable. The Parcel constructor rebuilds the list from those entries in the same order.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

public class BizList implements Parcelable, ResultType {

    private TypedList<Biz> bizzes = new TypedList<Biz>();

    public BizList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as count 0, so the reader rebuilds it as an empty list rather
        // than null.
        if (bizzes != null) {
            dest.writeInt(bizzes.size());
            for (int i = 0; i < bizzes.size(); i++) {
                dest.writeParcelable(bizzes.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<BizList> CREATOR = new BizListCreator();

    BizList(Parcel in) {
        this.bizzes = new TypedList<Biz>();
        int length = in.readInt();
        for (int i = 0; i < length; i++) {
            // Each entry is read with Biz's class loader so its creator can be found. The cast
            // assumes every element was written as a Biz.
            this.bizzes.add((Biz) in.readParcelable(Biz.class.getClassLoader()));
        }
    }
}
