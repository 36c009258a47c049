/*
 * A Parcelable holder for a plate number, a location, a list of buses and one bus line, so the set
 * can travel inside an Intent or Bundle. The Parcel constructor and writeToParcel must keep the
 * same field order: two strings, a count-prefixed bus list, then the bus line. Changing one side
 * without the other corrupts every field read after the change.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.line.LineList;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;

public class CarIsWhereRequestData implements Parcelable, ResultType {

    /**
     * The Parcelable factory, which the platform looks up by this exact field name when reading
     * the type back.
     */
    public static final Parcelable.Creator<CarIsWhereRequestData> CREATOR = new CarIsWhereRequestDataCreator();

    public String plateNumber;

    public String location;

    public ArrayList<TransferList.Bus> buses = new ArrayList<TransferList.Bus>();

    public LineList.BusLine busLine;

    public CarIsWhereRequestData() {
        super();
    }

    CarIsWhereRequestData(Parcel in) {
        plateNumber = ParcelUtil.readNullableString(in);

        location = ParcelUtil.readNullableString(in);

        // Reads the count that writeToParcel writes first. For example, 3 means three Bus
        // parcelables follow, each read with Bus's class loader.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            TransferList.Bus bus = in.readParcelable(TransferList.Bus.class.getClassLoader());
            buses.add(bus);
        }

        busLine = in
                .readParcelable(LineList.BusLine.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtil.writeNullableString(out, plateNumber);

        ParcelUtil.writeNullableString(out, location);

        // Writes the size before the elements, so the reader knows how many readParcelable calls
        // to make.
        out.writeInt(buses.size());
        for (int i = 0; i < buses.size(); i++) {
            out.writeParcelable(buses.get(i), flags);
        }

        out.writeParcelable(busLine, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
