/*
 * Holds a user's profile as mostly string fields, a few flags and a list of Medal objects. It can
 * be rebuilt from a Parcel read in a fixed field order, and its medals can be sorted by the date
 * held in each medal's description. addCounts and addCountsWithLabels treat three string fields as
 * integer counters and add increments to them.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.personalcenter.Medal;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.SafeParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserProfile implements ResultType {

	/**
	 * Static creator that Android parceling code looks up to rebuild UserProfile instances through
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<UserProfile> CREATOR = new UserProfileCreator();

	private String	name;
	private String	city;
	private String	district;
	private String	zone;
	private String	hobby;
	private String	gender;
	private String	signature;
	private String	birthday;
	private String	location;
	private String	bio;
	private String	phone;
	private String	email;
	private String	website;
	private String	company;
	private String	title;
	private String	job;
	private String	age;

	private boolean verified;
	private String	level;
	private boolean vip;
	private String	score;
	private boolean online;
	private String	rank;
	private String	updateTime;
	private boolean banned;

	private List<Medal> medals = new ArrayList<Medal>();

	private String	address;
	private String	mobile;

	public UserProfile() {
	}

	/**
	 * Reads 22 nullable strings, then 4 booleans, then a medal count and the medals. The parcel
	 * must have been written in this same order, or every later field reads the wrong data.
	 */
	public UserProfile(Parcel p) {
		name = ParcelUtil.readNullableString(p);
		city = ParcelUtil.readNullableString(p);
		district = ParcelUtil.readNullableString(p);
		zone = ParcelUtil.readNullableString(p);
		hobby = ParcelUtil.readNullableString(p);
		gender = ParcelUtil.readNullableString(p);
		signature = ParcelUtil.readNullableString(p);
		birthday = ParcelUtil.readNullableString(p);
		location = ParcelUtil.readNullableString(p);
		bio = ParcelUtil.readNullableString(p);
		phone = ParcelUtil.readNullableString(p);
		email = ParcelUtil.readNullableString(p);
		website = ParcelUtil.readNullableString(p);
		company = ParcelUtil.readNullableString(p);
		title = ParcelUtil.readNullableString(p);
		job = ParcelUtil.readNullableString(p);
		level = ParcelUtil.readNullableString(p);
		address = ParcelUtil.readNullableString(p);
		mobile = ParcelUtil.readNullableString(p);

		score = ParcelUtil.readNullableString(p);
		rank = ParcelUtil.readNullableString(p);
		updateTime = ParcelUtil.readNullableString(p);

		verified = ParcelUtil.readBoolean(p);
		vip = ParcelUtil.readBoolean(p);
		online = ParcelUtil.readBoolean(p);
		banned = ParcelUtil.readBoolean(p);

		// The count prefixes the medal entries; a count of 0 leaves the list empty.
		int size = p.readInt();
		medals.clear();
		for (int i = 0; i < size; i++) {
			// Medal's class loader is passed so the parcelled Medal class can be found when it is
			// unmarshalled.
			medals.add((Medal) p.readParcelable(Medal.class.getClassLoader()));
		}
	}

	/**
	 * 将勋章列表按时间排序（原地排序）后返回
	 */
	public List<Medal> getSortedMedals() {
		// The list handed back is the same object getMedals returns, so the reordering is seen by
		// every holder of that list.
		List<Medal> list = medals;
		Collections.sort(list, new MedalDateComparator());
		return list;
	}

	/**
	 * 在 birthday、location、age 的数值上分别加上给定的增量
	 */
	public void addCounts(int watchingInc, int beatenInc, int mappingInc) {
		// Each field goes through SafeParser.parseIntOrDefault with 0 as the default and is stored
		// back as text; age "3" with mappingInc 2 becomes "5". The sum is int arithmetic, so it
		// wraps past Integer.MAX_VALUE.
		setBirthday(""
				+ (SafeParser.parseIntOrDefault(getBirthday(), 0) + watchingInc));
		setLocation(""
				+ (SafeParser.parseIntOrDefault(getLocation(), 0) + beatenInc));
		setAge(""
				+ (SafeParser.parseIntOrDefault(getAge(), 0) + mappingInc));
	}

	/**
	 * 同 addCounts，并设置 bio 和 website
	 */
	public void addCountsWithLabels(int watchingInc, int beatenInc,
			int mappingInc, String bio, String website) {
		// Same counter update as addCounts, repeated here instead of calling it.
		setBirthday(""
				+ (SafeParser.parseIntOrDefault(getBirthday(), 0) + watchingInc));
		setLocation(""
				+ (SafeParser.parseIntOrDefault(getLocation(), 0) + beatenInc));
		setAge(""
				+ (SafeParser.parseIntOrDefault(getAge(), 0) + mappingInc));
		// bio and website are replaced even when the arguments are null.
		setBio(bio);
		setWebsite(website);
	}

	/**
	 * Comparator类，用于给勋章列表排序，按时间升序比较勋章
	 */
	public class MedalDateComparator implements Comparator {
		/**
		 * The raw Comparator interface takes Object, so each argument is cast to Medal; a
		 * non-Medal element throws ClassCastException.
		 */
		@Override
		public int compare(Object object1, Object object2) {
			return compareByDate((Medal) object1, (Medal) object2);
		}

		/**
		 * Reads each medal's description as a "yyyy-MM-dd HH:mm:ss" time through
		 * DateUtil.parseTime and compares the resulting longs.
		 */
		public int compareByDate(Medal object1, Medal object2) {
			String medal1ObtainDate = object1.getDescription();
			String medal2ObtainDate = object2.getDescription();
			long d1 = DateUtil.parseTime(medal1ObtainDate,
					"yyyy-MM-dd HH:mm:ss");
			long d2 = DateUtil.parseTime(medal2ObtainDate,
					"yyyy-MM-dd HH:mm:ss");
			// Compares with explicit branches rather than subtracting the longs, which avoids int
			// truncation. Medals with equal times return 0, and the stable Collections.sort keeps
			// their original order.
			if (d1 > d2) {
				return 1;
			} else if (d1 < d2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return this.gender;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Gender code "1" and "2" each map to their own label, and any other value maps to the third
	 * label. gender is dereferenced directly, so it must be set first.
	 */
	public String getGenderText() {
		if (gender.equals("1")) {
			return "帅哥";
		} else if (gender.equals("2")) {
			return "美女";
		} else {
			return "保密";
		}
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBio() {
		return bio;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getAge() {
		return this.age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isVip() {
		return vip;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public boolean isOnline() {
		return online;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * Reports the online flag; no separate activity state is kept.
	 */
	public boolean isActive() {
		return isOnline();
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getLevel() {
		return level;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScore() {
		return score;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRank() {
		return rank;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setBanned(boolean banned) {
		this.banned = banned;
	}

	/**
	 * Returns the live list, so callers' additions and removals change this profile.
	 */
	public List<Medal> getMedals() {
		return this.medals;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

}
