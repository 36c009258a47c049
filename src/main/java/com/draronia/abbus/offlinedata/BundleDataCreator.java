/*
 * Parcelable creator for OfflineDataDownloadManagerFragment.BundleData. The untyped
 * createFromParcel and newArray methods delegate to typed helpers: one rebuilds a BundleData from
 * the Parcel through its Parcel constructor, and one allocates a BundleData array of the requested
 * size.
 */
package com.draronia.abbus.offlinedata;

import android.os.Parcel;
import android.os.Parcelable;

class BundleDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createBundleData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createBundleArray(size);
    }

    public OfflineDataDownloadManagerFragment.BundleData createBundleData(Parcel in) {
        return new OfflineDataDownloadManagerFragment.BundleData(in);
    }

    public OfflineDataDownloadManagerFragment.BundleData[] createBundleArray(int size) {
        return new OfflineDataDownloadManagerFragment.BundleData[size];
    }
}
