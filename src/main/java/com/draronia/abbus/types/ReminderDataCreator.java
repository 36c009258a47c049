package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Parcelable code rebuild ReminderData from a Parcel through its constructor, and make
 * ReminderData arrays of length i.
 */
class ReminderDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return createReminderData(p);
	}

	@Override
	public Object[] newArray(int i) {
		return newReminderDataArray(i);
	}

	public ReminderData createReminderData(Parcel p) {
		return new ReminderData(p);
	}

	public ReminderData[] newReminderDataArray(int i) {
		return new ReminderData[i];
	}
}
