/*
 * Holds a user result record of 21 int fields, one float and ten strings, filled through setters
 * and passed between components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the fields in exactly the same order, because a Parcel carries no field names. CREATOR is
 * the entry point Android uses to rebuild instances from a Parcel.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class GetGreenUserResult implements Parcelable, ResultType{

	/**
	 * Required static field that Android uses to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<GetGreenUserResult> CREATOR = new GetGreenUserResultCreator();
	
	private	int rank;
	private	int	type;
	private int total;
	private int count;
	private int value;
	private int status;
	private int score;
	private int grade;
	private int level;
	private int flag;
	private int amount;
	private int quota;
	private int used;
	private int bonus;
	private int limit;
	private int days;
	private int index;
	private int hits;
	private int depth;
	private float ratio;
	private int pending;
	private int extra;
	/**
	 * The "" defaults hold only for the no-argument constructor; the Parcel constructor overwrites
	 * them with whatever was written, null included.
	 */
	private String nickname		= "";
	private String avatar		= "";
	private String phone;
	private String city;
	private String district;
	private String address;
	private String email;
	private String title;
	private String code;
	private String remark;
	
	
	/**
	 * Reads rank through extra (21 ints), then ratio, then the ten strings. Any field added must
	 * be inserted at the same position here and in writeToParcel, or every later value is read
	 * into the wrong field.
	 */
	GetGreenUserResult(Parcel in) {
		rank = in.readInt();
		type = in.readInt();
		total = in.readInt();
		count = in.readInt();
		value = in.readInt();
		status = in.readInt();
		score = in.readInt();
		grade = in.readInt();
		level = in.readInt();
		flag = in.readInt();
		amount = in.readInt();
		quota = in.readInt();
		used = in.readInt();
		bonus = in.readInt();
		limit = in.readInt();
		days = in.readInt();
		index = in.readInt();
		hits = in.readInt();
		depth = in.readInt();
		pending = in.readInt();
		extra = in.readInt();
		// ratio is declared between depth and pending but travels after extra, so the wire order
		// is not the declaration order.
		ratio = in.readFloat();
		nickname		= ParcelUtil.readNullableString(in);
		avatar			= ParcelUtil.readNullableString(in);
		phone		= ParcelUtil.readNullableString(in);
		city			= ParcelUtil.readNullableString(in);
		district	= ParcelUtil.readNullableString(in);
		address		= ParcelUtil.readNullableString(in);
		email			= ParcelUtil.readNullableString(in);
		title			= ParcelUtil.readNullableString(in);
		// remark comes before code on the wire, unlike the declaration order; writeToParcel
		// matches this.
		remark		= ParcelUtil.readNullableString(in);
		code			= ParcelUtil.readNullableString(in);
	}

	/**
	 * Used when a result is built through setters; the int fields start at 0, nickname and avatar
	 * at "", and the other strings at null.
	 */
	public GetGreenUserResult() {
		
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are carried, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rank);
		dest.writeInt(type);
		dest.writeInt(total);
		dest.writeInt(count);
		dest.writeInt(value);
		dest.writeInt(status);
		dest.writeInt(score);
		dest.writeInt(grade);
		dest.writeInt(level);
		dest.writeInt(flag);
		dest.writeInt(amount);
		dest.writeInt(quota);
		dest.writeInt(used);
		dest.writeInt(bonus);
		dest.writeInt(limit);
		dest.writeInt(days);
		dest.writeInt(index);
		dest.writeInt(hits);
		dest.writeInt(depth);
		dest.writeInt(pending);
		dest.writeInt(extra);
		// The float is written after all 21 ints, matching where the constructor reads it.
		dest.writeFloat(ratio);
		ParcelUtil.writeNullableString(dest, nickname);
		ParcelUtil.writeNullableString(dest, avatar);
		ParcelUtil.writeNullableString(dest, phone);
		ParcelUtil.writeNullableString(dest, city);
		ParcelUtil.writeNullableString(dest, district);
		ParcelUtil.writeNullableString(dest, address);
		ParcelUtil.writeNullableString(dest, email);
		ParcelUtil.writeNullableString(dest, title);
		ParcelUtil.writeNullableString(dest, remark);
		ParcelUtil.writeNullableString(dest, code);
	}

	/**
	 * Every field has a setter. Only amount, quota, used, bonus, days, hits, ratio, pending,
	 * extra, title, code and remark also have getters here.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * ratio is the only float field, written with writeFloat and read with readFloat.
	 */
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public int getPending() {
		return pending;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public int getExtra() {
		return extra;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}

	/**
	 * Can replace the "" default with any value, including null, which is then parcelled through
	 * writeNullableString.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * remark is parcelled just before code.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
