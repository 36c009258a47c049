/*
 * Parcelable creator for ScoreTaskModle: createFromParcel builds an item through ScoreTaskModle's
 * Parcel constructor, and newArray returns an array of the requested size with every slot null.
 */
package com.draronia.abbus.self;

import android.os.Parcel;
import android.os.Parcelable;

/*
* CREATOR的具体实现类。
*/
class ScoreTaskModleCreator implements Parcelable.Creator {

  ScoreTaskModleCreator() {
  }

  public Object createFromParcel(Parcel paramParcel) {
    return readFromParcel(paramParcel);
  }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public ScoreTaskModle readFromParcel(Parcel paramParcel) {
    return new ScoreTaskModle(paramParcel);
  }

  public ScoreTaskModle[] createArray(int size) {
    return new ScoreTaskModle[size];
  }
}
