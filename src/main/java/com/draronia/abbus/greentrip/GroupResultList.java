/*
 * Wraps a list of GroupResult so the list tasks can return it and it can be parcelled as one
 * object.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class GroupResultList implements Parcelable, ResultType {

	public static final Creator<GroupResultList> CREATOR = new GroupResultListCreator();

	public List<GroupResult> groups = new ArrayList<GroupResult>();

	public GroupResultList() {

	}

	GroupResultList(Parcel p) {
		// readList appends into the already-created list, passing GroupResult's class loader so
		// the elements can be rebuilt.
		p.readList(groups, GroupResult.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(groups);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
