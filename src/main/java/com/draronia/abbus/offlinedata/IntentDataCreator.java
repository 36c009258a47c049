/*
 * Parcelable creator for OfflineDataManagerActivity.OfflineDataManagerActivityIntentData. The
 * untyped createFromParcel and newArray delegate to typed helpers, which rebuild one instance
 * through its Parcel constructor or allocate an array of the given size.
 */
package com.draronia.abbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

class IntentDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createIntentData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createIntentDataArray(size);
    }

    public OfflineDataManagerActivity.OfflineDataManagerActivityIntentData createIntentData(Parcel in) {
        return new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData(in);
    }

    public OfflineDataManagerActivity.OfflineDataManagerActivityIntentData[] createIntentDataArray(int size) {
        return new OfflineDataManagerActivity.OfflineDataManagerActivityIntentData[size];
    }
}
