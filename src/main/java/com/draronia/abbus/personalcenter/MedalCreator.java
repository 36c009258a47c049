/*
 * Parcelable creator for Medal. It rebuilds one Medal through its Parcel constructor and allocates
 * typed Medal arrays of the requested size.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

class MedalCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return newMedal(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newMedalArray(size);
    }

    public Medal newMedal(Parcel in) {
        return new Medal(in);
    }
    
    public Medal[] newMedalArray(int size) {
        return new Medal[size];
    }
}
