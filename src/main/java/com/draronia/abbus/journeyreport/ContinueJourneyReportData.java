/*
 * Parcelable record of where a rider stands in a transfer plan: a confirmed flag, two indexes,
 * start and end station names, and the bus cluster whose segments list the legs. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both. The next-segment accessors all read
 * segments[segmentIndex + 1] and assume hasNextBusSegment() returned true.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.transfer.TransferList;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class ContinueJourneyReportData implements Parcelable, ResultType {

    public static final Creator<ContinueJourneyReportData> CREATOR = new ContinueJourneyReportDataCreator();

    private boolean confirmed;
    private int currentIndex;
    private int segmentIndex;
    private String startStationName = "";
    private String endStationName = "";

    private TransferList.BusClusterData busCluster;

    public ContinueJourneyReportData() {

    }

    public ContinueJourneyReportData(Parcel parcel) {
        confirmed = ParcelUtil.readBoolean(parcel);
        currentIndex = parcel.readInt();
        segmentIndex = parcel.readInt();
        startStationName = ParcelUtil.readNullableString(parcel);
        endStationName = ParcelUtil.readNullableString(parcel);
        // The BusClusterData class loader lets the nested parcelable be recreated; busCluster may
        // come back null, and hasNextBusSegment checks for that.
        busCluster = parcel.readParcelable(TransferList.BusClusterData.class.getClassLoader());
    }

    /**
     * True only when a cluster is set, a segment exists after segmentIndex, and that segment does
     * not begin on the subway. Example: with 3 segments, segmentIndex 1 checks segment 2 (3 > 2),
     * while segmentIndex 2 gives false because 3 > 3 fails.
     */
    public boolean hasNextBusSegment() {
        return busCluster != null
                && busCluster.segments.size() > segmentIndex + 1
                && !busCluster.segments.get(segmentIndex + 1).isSubwayStart();
    }

    /**
     * Throws if busCluster is null or no later segment exists, so guard calls with
     * hasNextBusSegment().
     */
    public TransferList.BusSegmentData getNextSegment() {
        return busCluster.segments.get(segmentIndex + 1);
    }

    public String getNextSegmentStartStop() {
        // Reads busName of the first bus in the next segment, so that segment must hold at least
        // one bus.
        return busCluster.segments.get(segmentIndex + 1).buses.get(0).busName;
    }

    public String getNextLineName() {
        return busCluster.segments.get(segmentIndex + 1).startName;
    }

    public String getNextLineDescription() {
        return busCluster.segments.get(segmentIndex + 1).endName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setBusCluster(TransferList.BusClusterData data) {
        this.busCluster = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeBoolean(dest, confirmed);
        dest.writeInt(currentIndex);
        dest.writeInt(segmentIndex);
        ParcelUtil.writeNullableString(dest, startStationName);
        ParcelUtil.writeNullableString(dest, endStationName);
        dest.writeParcelable(busCluster, flags);
    }

}
