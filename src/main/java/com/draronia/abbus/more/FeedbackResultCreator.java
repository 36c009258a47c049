/*
 * Rebuilds FeedbackResult objects and arrays from Parcels for FeedbackResult.CREATOR; the untyped
 * Creator methods delegate to the typed helpers below.
 */
package com.draronia.abbus.more;

import android.os.Parcel;
import android.os.Parcelable;

class FeedbackResultCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel source) {
    return createResult(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newResultArray(size);
  }

  public FeedbackResult createResult(Parcel source) {
    return new FeedbackResult(source);
  }

  public FeedbackResult[] newResultArray(int size) {
    // Returns an array of the given length with every slot null.
    return new FeedbackResult[size];
  }
}
