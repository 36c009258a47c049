/*
 * Parcelable creator that rebuilds TransferSearchParams objects from a Parcel. The raw Creator
 * methods delegate to typed helpers, so createFromParcel returns a TransferSearchParams and
 * newArray a typed array of the requested size.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class TransferSearchParamsCreator implements Parcelable.Creator {

  public TransferSearchParams createTransferSearchParams(Parcel in) {
    return new TransferSearchParams(in);
  }

  public TransferSearchParams[] newTransferSearchParamsArray(int size) {
    return new TransferSearchParams[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return createTransferSearchParams(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newTransferSearchParamsArray(size);
  }
}
