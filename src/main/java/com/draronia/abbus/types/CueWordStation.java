/*
 * Holds a suggested station: name, city code, district, type code, attached line nodes, up- and
 * down-direction buses, tags, a remark and an order value. It parcels all of these as a fixed
 * sequence in which each list is a count followed by its elements. The Parcel constructor reads
 * them back in the same sequence. Lists start empty rather than null, and writeToParcel relies on
 * them staying non-null.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.station.LineListNode;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;
import java.util.List;

public class CueWordStation extends EmptyItem implements Parcelable {

    public String stationName = "站点名称";
    public String cityCode = "";
    public String district = "";
    public int type = 0;
    /**
     * All four lists are public and mutable; setting any of them to null makes writeToParcel throw
     * NullPointerException when it takes the size.
     */
    public ArrayList<LineListNode> lines = new ArrayList<LineListNode>();
    public ArrayList<String> tags = new ArrayList<String>();
    public String remark = "";
    public List<BusOnLine> upLines = new ArrayList<BusOnLine>();
    public List<BusOnLine> downLines = new ArrayList<BusOnLine>();
    public int order;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets type to 1, overriding the field's 0; an instance built from a parcel takes its type
     * from the parcel instead.
     */
    public CueWordStation() {
        type = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, stationName);
        ParcelUtil.writeNullableString(dest, cityCode);
        ParcelUtil.writeNullableString(dest, district);
        dest.writeInt(type);
        // Each list is written as its size followed by its items, and remark and order sit between
        // lines and upLines, so the reader must follow this exact layout.
        dest.writeInt(lines.size());
        for (int i = 0; i < lines.size(); i++) {
            dest.writeParcelable(lines.get(i), flags);
        }
        ParcelUtil.writeNullableString(dest, remark);
        dest.writeInt(order);

        dest.writeInt(upLines.size());
        for (BusOnLine item : upLines) {
            dest.writeParcelable(item, flags);
        }

        dest.writeInt(downLines.size());
        for (BusOnLine item : downLines) {
            dest.writeParcelable(item, flags);
        }

        dest.writeInt(tags.size());
        for (String string : tags) {
            ParcelUtil.writeNullableString(dest, string);
        }
    }

    public static final Creator<CueWordStation> CREATOR = new CueWordStationCreator();

    /**
     * Field initializers have already created empty lists before this body runs, so lines is
     * appended to directly and the clear calls leave the others empty before filling.
     */
    CueWordStation(Parcel in) {
        stationName = ParcelUtil.readNullableString(in);
        cityCode = ParcelUtil.readNullableString(in);
        district = ParcelUtil.readNullableString(in);
        type = in.readInt();

        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Each nested item is read with its own class's loader so its creator can be found.
            LineListNode item = (LineListNode) in.readParcelable(LineListNode.class
                    .getClassLoader());
            lines.add(item);
        }

        remark = ParcelUtil.readNullableString(in);
        order = in.readInt();

        int upLineCount = in.readInt();
        upLines.clear();
        for (int i = 0; i < upLineCount; i++) {
            BusOnLine item = in.readParcelable(BusOnLine.class.getClassLoader());
            upLines.add(item);
        }

        int downLineCount = in.readInt();
        downLines.clear();
        for (int i = 0; i < downLineCount; i++) {
            BusOnLine item = in.readParcelable(BusOnLine.class.getClassLoader());
            downLines.add(item);
        }

        int tagCount = in.readInt();
        tags.clear();

        for (int i = 0; i < tagCount; i++) {
            String str = ParcelUtil.readNullableString(in);
            tags.add(str);
        }
    }

}
