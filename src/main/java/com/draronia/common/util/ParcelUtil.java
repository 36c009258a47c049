/*
 * Writes and reads nullable strings and booleans as int markers in a Parcel; each read must mirror
 * the write order exactly.
 */
package com.draronia.common.util;

import android.os.Parcel;

public class ParcelUtil {

	public static void writeNullableString(Parcel dest, String string) {
		if (string != null) {
			dest.writeInt(1);
			dest.writeString(string);
		} else {
			dest.writeInt(0);
		}
	}

	public static String readNullableString(Parcel in) {
		int result = in.readInt();
		if (result == 1) {
			return in.readString();
		} else {
			return null;
		}
	}

	public static void writeBoolean(Parcel dest, boolean value) {
		dest.writeInt(value ? 1 : 0);
	}

	public static boolean readBoolean(Parcel source) {
		// Any positive int reads as true, which matches the 1 written for true.
		return source.readInt() > 0;
	}
}
