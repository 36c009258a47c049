/*
 * Parcelable creator for SubwayCityData: the framework's untyped createFromParcel and newArray
 * delegate to typed helpers that build one object from a parcel or an empty array of the requested
 * size.
 */
package com.draronia.abbus.subway;

import android.os.Parcel;
import android.os.Parcelable;

class SubwayCityDataCreator implements Parcelable.Creator {
  
  public SubwayCityData parseCityData(Parcel p){
    return new SubwayCityData(p);
  }
  
  public SubwayCityData[] newCityDataArray(int size){
    return new SubwayCityData[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return parseCityData(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return newCityDataArray(size);
  }
}
