/*
 * Parcelable creator that rebuilds TransferListActivity.StateHolder objects from a Parcel. The raw
 * Creator methods delegate to the typed helpers, so createFromParcel returns a StateHolder and
 * newArray returns a StateHolder array of the requested size.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class StateHolderCreator implements Parcelable.Creator {
  public TransferListActivity.StateHolder createStateHolder(Parcel in) {
    return new TransferListActivity.StateHolder(in);
  }

  public TransferListActivity.StateHolder[] newStateHolderArray(int size) {
    return new TransferListActivity.StateHolder[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return createStateHolder(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newStateHolderArray(size);
  }
}
