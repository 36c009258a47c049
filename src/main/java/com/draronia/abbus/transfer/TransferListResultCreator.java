/*
 * Parcelable creator that rebuilds TransferListResult objects from a Parcel. The raw Creator
 * methods delegate to typed helpers, so createFromParcel returns a TransferListResult and newArray
 * a typed array of the requested size.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class TransferListResultCreator implements Parcelable.Creator {
  public TransferListResult createTransferListResult(Parcel in) {
    return new TransferListResult(in);
  }

  public TransferListResult[] newTransferListResultArray(int size) {
    return new TransferListResult[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return createTransferListResult(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newTransferListResultArray(size);
  }
}
