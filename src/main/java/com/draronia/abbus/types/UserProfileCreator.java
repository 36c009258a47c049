package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs UserProfile.CREATOR; delegates to the UserProfile Parcel constructor.
 */
class UserProfileCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return createUserProfile(p);
	}

	@Override
	public Object[] newArray(int i) {
		return newUserProfileArray(i);
	}

	public UserProfile createUserProfile(Parcel p) {
		return new UserProfile(p);
	}

	public UserProfile[] newUserProfileArray(int i) {
		return new UserProfile[i];
	}
}
