/*
 * Holds one group's details and can travel between screens as a Parcelable, which is how
 * GroupListActivity hands its list to GroupSearchActivity. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them: id, name, location, member count, member limit,
 * address, rank value, score, then rating.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class GroupResult implements Parcelable, ResultType {

	/**
	 * Android looks up a public static field named CREATOR to rebuild instances from a parcel.
	 */
	public static final Creator<GroupResult> CREATOR = new GroupResultCreator();

	private float rating;
	private String name;
	private String groupId;
	private String location;
	private int memberCount;
	private int memberLimit;
	private String address;
	private int score;
	private int rankValue;
	private String detail;

	public GroupResult() {

	}

	/**
	 * The read order must mirror writeToParcel field for field; swapping two int reads would
	 * silently exchange values such as memberCount and memberLimit. Nullable strings go through
	 * ParcelUtil helpers so that null survives the round trip.
	 */
	GroupResult(Parcel p) {
		groupId = ParcelUtil.readNullableString(p);
		name = ParcelUtil.readNullableString(p);
		location = ParcelUtil.readNullableString(p);
		memberCount = p.readInt();
		memberLimit = p.readInt();
		address = ParcelUtil.readNullableString(p);
		rankValue = p.readInt();
		score = p.readInt();
		rating = p.readFloat();
	}

	/**
	 * Any field added here must also be read at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableString(dest, groupId);
		ParcelUtil.writeNullableString(dest, name);
		ParcelUtil.writeNullableString(dest, location);
		dest.writeInt(memberCount);
		dest.writeInt(memberLimit);
		ParcelUtil.writeNullableString(dest, address);
		dest.writeInt(rankValue);
		dest.writeInt(score);
		dest.writeFloat(rating);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberLimit(int memberLimit) {
		this.memberLimit = memberLimit;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRankValue() {
		return rankValue;
	}

	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
