/*
 * Rebuilds SurveyResult objects and arrays from Parcels for SurveyResult.CREATOR; the untyped
 * Creator methods delegate to the typed helpers below.
 */
package com.draronia.abbus.more;

import android.os.Parcel;
import android.os.Parcelable;

class SurveyResultCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel source) {
    return createResult(source);
  }

  @Override
  public Object[] newArray(int size) {
    return newResultArray(size);
  }

  public SurveyResult createResult(Parcel source) {
    return new SurveyResult(source);
  }

  public SurveyResult[] newResultArray(int size) {
    // Returns an array of the given length with every slot null.
    return new SurveyResult[size];
  }
}
