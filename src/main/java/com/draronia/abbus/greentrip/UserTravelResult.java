/*
 * One green-trip record holding start and end stations, a trip count, a carbon amount and a date
 * string; it can travel in a Parcel and draw itself as a list row. writeToParcel and the Parcel
 * constructor must keep the same field order (startStation, endStation, tripCount, carbonCount,
 * date), or values land in the wrong fields. CREATOR hands reading to UserTravelResultCreator, and
 * LowCarbonActivity reads date to group rows under headers.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.ListItemFactory;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

/**
 * 绿色出行旅途记录Item
 */
public class UserTravelResult extends ListItemFactory implements Parcelable, ResultType {

    /**
     * Expected as "yyyy-MM-dd", optionally followed by a space and more text; LowCarbonActivity
     * keeps only the part before the first space.
     */
    public String date;
    public String startStation;
    public String endStation;
    public float tripCount;
    public float carbonCount;
    public static final Parcelable.Creator<UserTravelResult> CREATOR = new UserTravelResultCreator();

    public UserTravelResult() {
    }

    UserTravelResult(Parcel parcel) {
        startStation = ParcelUtil.readNullableString(parcel);
        endStation = ParcelUtil.readNullableString(parcel);
        tripCount = parcel.readFloat();
        carbonCount = parcel.readFloat();
        date = ParcelUtil.readNullableString(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, startStation);
        ParcelUtil.writeNullableString(dest, endStation);
        dest.writeFloat(tripCount);
        dest.writeFloat(carbonCount);
        ParcelUtil.writeNullableString(dest, date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Inflates a new row on every call and never reuses convertView. The float counts are
     * formatted by ValueFormatter, and the unit label is chosen from carbonCount.
     */
    @Override
    public View getView(Activity activity, final int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.greentrip_listview_lowcarbon_item, parent, false);

        // 出发站
        TextView startStationTextView = (TextView) view.findViewById(R.id.startStationTv);
        // 终点站
        TextView endStationTextView = (TextView) view.findViewById(R.id.endStationTv);
        // 旅行次数
        TextView tripCountTextView = (TextView) view.findViewById(R.id.tripCountTv);
        // 碳减数量
        TextView carbonCountTextView = (TextView) view.findViewById(R.id.carbonCountTv);
        // 碳减数量单位
        TextView carbonCountUnitTextView = (TextView) view.findViewById(R.id.carbonCountUnitTv);

        startStationTextView.setText(startStation);
        endStationTextView.setText(endStation);
        tripCountTextView.setText(ValueFormatter.formatFloat(tripCount));
        carbonCountTextView.setText(ValueFormatter.formatCompact(carbonCount));
        carbonCountUnitTextView.setText(ValueFormatter.weightUnit(carbonCount));
        return view;
    }
}
