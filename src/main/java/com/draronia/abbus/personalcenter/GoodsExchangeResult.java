/*
 * Carries an exchange outcome: five ints, two strings and a list of Medal objects. The Parcel
 * constructor and writeToParcel share one order: ints, strings, the medal count, then each medal.
 * CREATOR lets Android rebuild instances.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsExchangeResult implements Parcelable, ResultType {

	public static final Parcelable.Creator<GoodsExchangeResult> CREATOR = new GoodsExchangeResultCreator();
	
	public	int	type;
	public int status;
	public int points;
	public int count;
	public int price;
	public String title			= "";
	public String description	= "";
	public List<Medal> medals	= new ArrayList<Medal>();
	
	GoodsExchangeResult(final Parcel in) {
		type		= in.readInt();
		status	= in.readInt();
		points	= in.readInt();
		count		= in.readInt();
		price		= in.readInt();
		title			= ParcelUtil.readNullableString(in);
		description	= ParcelUtil.readNullableString(in);
		
		// The count written by writeToParcel tells the loop how many medals follow; a count of 0
		// leaves the list empty.
		final int numberMedals = in.readInt();
		// Clears the list made by the field initializer before adding the parcelled medals.
		medals.clear();
		for (int i = 0; i < numberMedals; i++) {
			final Medal medal = (Medal) in.readParcelable(Medal.class.getClassLoader());
			medals.add(medal);
		}
	}

	public GoodsExchangeResult() {	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(points);
		dest.writeInt(count);
		dest.writeInt(price);
		ParcelUtil.writeNullableString(dest, title);
		ParcelUtil.writeNullableString(dest, description);
		
		// The size goes first so the reader knows how many parcelables to read back.
		dest.writeInt(medals.size());
		for (final Medal medal : medals) {
			dest.writeParcelable(medal, flags);
		}
	}
}
