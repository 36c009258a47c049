/*
 * Parcelable creator for PhoneVerificationResult. Unparceling delegates to the result's Parcel
 * constructor, and arrays are created at the requested size. The public create methods give the
 * same results when called directly.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

class PhoneVerificationResultCreator implements Parcelable.Creator<PhoneVerificationResult> {

    @Override
    public PhoneVerificationResult createFromParcel(Parcel parcel) {
        return createResult(parcel);
    }

    @Override
    public PhoneVerificationResult[] newArray(int size) {
        return createResultArray(size);
    }

    public PhoneVerificationResult createResult(Parcel parcel) {
        return new PhoneVerificationResult(parcel);
    }

    public PhoneVerificationResult[] createResultArray(int size) {
        return new PhoneVerificationResult[size];
    }
}
