/*
 * Lets Parcelable code rebuild SubmitCorrectContentResult objects from a Parcel.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class SubmitCorrectContentResultCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createSubmitCorrectContentResult(p);
    }

    @Override
    public Object[] newArray(int i) {
        return newSubmitCorrectContentResultArray(i);
    }

    public SubmitCorrectContentResult createSubmitCorrectContentResult(Parcel p) {
        return new SubmitCorrectContentResult(p);
    }

    /**
     * Returns an array of i null slots, ready to be filled.
     */
    public SubmitCorrectContentResult[] newSubmitCorrectContentResultArray(int i) {
        return new SubmitCorrectContentResult[i];
    }
}
