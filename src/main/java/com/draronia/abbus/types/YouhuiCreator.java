/*
 * Lets Parcelable code rebuild Youhui from a Parcel through its package-private constructor, and
 * make Youhui arrays of i null slots.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class YouhuiCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return createYouhui(p);
	}

	@Override
	public Object[] newArray(int i) {
		return newYouhuiArray(i);
	}

	public Youhui createYouhui(Parcel p) {
		return new Youhui(p);
	}

	public Youhui[] newYouhuiArray(int i) {
		return new Youhui[i];
	}
}
