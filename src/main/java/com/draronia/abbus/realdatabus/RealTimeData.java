/*
 * Carries a batch of real-time results for one city: a validity flag, city name, version, the
 * BusOnLine records and a ';'-joined text of per-line vehicle counts. It travels as a Parcelable,
 * with the records written as a count followed by each record.
 */
package com.draronia.abbus.realdatabus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealTimeData implements Parcelable, ResultType {
	public static final Parcelable.Creator<RealTimeData> CREATOR = new RealTimeDataCreator();
	public boolean valid = true;
	public List<BusOnLine> lines = new ArrayList<BusOnLine>();
    public String cityName;
	public String lineCounts;
    public int version;

    public RealTimeData() {}

	RealTimeData(Parcel in) {
		valid = ParcelUtil.readBoolean(in);
		cityName = ParcelUtil.readNullableString(in);
		lineCounts = ParcelUtil.readNullableString(in);
        version = in.readInt();

		// The count is read before the records, and each record is rebuilt with BusOnLine's class
		// loader.
		int size = in.readInt();
		lines.clear();
		for (int i=0;i<size;i++) {
			BusOnLine one = in.readParcelable(BusOnLine.class.getClassLoader());
			lines.add(one);
		}
	}


	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeBoolean(dest,valid);
		ParcelUtil.writeNullableString(dest, cityName);
		ParcelUtil.writeNullableString(dest, lineCounts);
        dest.writeInt(version);
		dest.writeInt(lines.size());
		for (BusOnLine oneLine: lines) {
			dest.writeParcelable(oneLine,flags);
		}
	}

	/**
	 * 查找某条线路的车数
	 */
	public int findCountFor( String name ) {
		// Entries look like name@count: with "A@3;B@5", asking for "B" gives 5, while an unknown
		// name or empty text gives 0.
		int ret = 0;
		List<String> counts = new ArrayList<String>();
		if (!TextUtils.isEmpty(lineCounts)) {
			String[] wrap = lineCounts.split(";");
			List<String> list = Arrays.asList(wrap);
			for (int i = 0; i < list.size(); i++) {
				// The name before "@" must equal the requested name, and the last match wins.
				// A non-numeric count is logged and the entry is skipped.
				if (list.get(i).split("@")[0].equals(name)) {
					String[] split = list.get(i).split("@");
					try {
						ret = Integer.parseInt(split[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}
}
