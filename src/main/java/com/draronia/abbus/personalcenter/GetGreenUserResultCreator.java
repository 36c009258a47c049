/*
 * Parcelable creator for GetGreenUserResult: the untyped createFromParcel and newArray calls are
 * forwarded to typed helpers, which build a result from the parcel or allocate an array of the
 * requested size.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

class GetGreenUserResultCreator implements Parcelable.Creator {
     
     /* (non-Javadoc)
      * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
      */
     @Override
     public Object createFromParcel(Parcel source) {
          return createResult(source);
     }

     /* (non-Javadoc)
      * @see android.os.Parcelable.Creator#newArray(int)
      */
     @Override
     public Object[] newArray(int size) {
          return createResultArray(size);
     }

     /**
      * 描述：建立运行结果对象。
      *
      * @param source 序列化对象
      * 
      * @return 运行结果对象
      */
     public GetGreenUserResult createResult(Parcel source) {
          return new GetGreenUserResult(source);
     }
     
     /**
      * 描述：建立运行结果对象数组。
      *
      * @param size 运行结果对象数组的大小
      * 
      * @return 运行结果对象数组
      */
     public GetGreenUserResult[] createResultArray(int size) {
          // Every element is null until filled.
          return new GetGreenUserResult[size];
     }
}
