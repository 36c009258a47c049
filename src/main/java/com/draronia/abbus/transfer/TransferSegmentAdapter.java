/*
 * Turns one transfer scheme into a flat list of display rows: start or station label, walking
 * legs, ride details, alight stops and an end label. buildItems walks the segments in order and
 * picks a walk row, a plain connector or a transfer detail row for each, then addTailItems closes
 * the list toward the destination. Each row is a BusTransferItem whose integer type records how it
 * was built, and getView leaves rendering to the row itself. Start, transfer and walk-detail rows
 * also receive the shared row list, this adapter and the cluster index.
 */
package com.draronia.abbus.transfer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.abbus.segment.BusLineItem;
import com.draronia.abbus.segment.BusTransferItem;
import com.draronia.abbus.segment.DownSegmentItem;
import com.draronia.abbus.segment.EndSegmentItem;
import com.draronia.abbus.segment.SeparatorItem;
import com.draronia.abbus.segment.StartSegmentItem;
import com.draronia.abbus.segment.StationItem;
import com.draronia.abbus.segment.TransferSegmentItem;
import com.draronia.abbus.segment.WalkDetailItem;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.transfer.TransferList.BusSegmentData;
import com.draronia.abbus.ui.DebugLogger;

import java.util.ArrayList;
import java.util.List;

public class TransferSegmentAdapter extends BaseAdapter {
    /**
     * Rows in display order, filled by buildItems during construction.
     */
    private List<BusTransferItem> items = new ArrayList<BusTransferItem>();

    private TransferDetailActivity activity;
    private BusClusterData cluster;
    private int clusterIndex;

    TransferSegmentAdapter(BusClusterData cluster, String startName, String endName, TransferDetailActivity activity) {
        this.activity = activity;
        this.cluster = cluster;
        // Set before buildItems, because start, transfer and walk-detail rows receive it. indexOf
        // returns -1 if the cluster is not in the activity's transfer list.
        this.clusterIndex = getTransferList().clusters.indexOf(cluster);

        buildItems(cluster, startName, endName);
    }

    protected void buildItems(BusClusterData cluster, String startName, String endName) {

        for (int i = 0; i < cluster.segments.size(); i++) {
            BusSegmentData segment = cluster.segments.get(i);

            // The first segment decides how the route begins.
            if (i == 0) {

                // 判断是否为起点
                if (TextUtils.isEmpty(startName)) {
                    // An empty start name falls back to "起点", so it can still match a segment that
                    // starts with that label.
                    startName = "起点";
                }

                // When the segment starts exactly at the searched start, one start row is used.
                // Otherwise a station row labelled with the searched name leads, followed by a
                // walk or connector row and a walk-detail row.
                if (startName.equals(segment.startName)) {
                    BusTransferItem startItem = new StartSegmentItem(activity, items, this, clusterIndex, cluster);
                    startItem.type = 9;
                    startItem.data = segment;
                    startItem.setLabel(segment.startName);
                    items.add(startItem);
                } else {
                    // A walk longer than 30 gets a walk row with distance and direction; 30 or
                    // less gets an unlabelled connector. Example: footLength 31 gives a walk row,
                    // and 30 gives a connector. The same threshold applies to later segments and
                    // to the final walk.
                    if (segment.footLength > 30) {
                        BusTransferItem stationItem = new StationItem(activity);
                        stationItem.type = 4;
                        stationItem.data = segment;
                        stationItem.setLabel(startName);
                        items.add(stationItem);
                        addWalkSegment(segment);
                        addWalkDetailItem(segment);
                    } else {
                        BusTransferItem stationItem = new StationItem(activity);
                        stationItem.type = 4;
                        stationItem.data = segment;
                        stationItem.setLabel(startName);
                        items.add(stationItem);
                        addSegmentWithoutDetail(segment);
                        addWalkDetailItem(segment);
                    }
                }
                // The first segment always ends with its alight stop row.
                addStopItem(segment);
            } else {

                // The previous segment's end is compared with this segment's start. A different
                // stop is a transfer: a walk or connector row, then the ride detail and alight
                // rows. The same stop continues the ride.
                String endStationName = cluster.segments.get(i - 1).endName;

                // 判断是否为换乘
                if (!segment.startName.equals(endStationName)) {

                    if (segment.footLength > 30) {
                        addWalkSegment(segment);

                    } else {
                        addSegmentWithoutDetail(segment);
                    }
                    addDetailItem(segment);
                    addStopItem(segment);

                } else {

                    if (segment.footLength > 30) {
                        addWalkSegment(segment);
                        addDetailItem(segment);
                        addStopItem(segment);
                    } else {
                        // At the same stop with a short walk, the previous alight row (the last
                        // type 7 row) is removed, so the two rides join without a stop row between
                        // them.
                        removeStopItem();
                        addDetailItem(segment);
                        addStopItem(segment);
                    }
                }

            }
        }
        // Every loop branch ends with addStopItem, so the last row here is always the final
        // segment's alight row.
        addTailItems(cluster, endName);
    }

    /**
     * Closes the list at the destination. If the last row's end differs from endName, a walk or
     * connector row and an end label are added. If it matches and there is no final walk
     * (footEndLength <= 0), the last row is replaced by an end row. A positive final walk adds the
     * walk or connector plus the label. The cluster needs at least one segment, or items.get fails
     * on the empty list.
     */
    protected void addTailItems(BusClusterData cluster, String endName) {
        // An empty end name falls back to "终点".
        if (TextUtils.isEmpty(endName)) {
            endName = "终点";
        }
        if (!endName.equals(items.get(items.size() - 1).data.endName)) {
            if (cluster.footEndLength > 30) {
                addEndSegment(cluster);
            } else {
                addEmptySegment(cluster);
            }

            addLabel(endName);
        } else {
            if (cluster.footEndLength <= 0) {
                // Example: the route ends at stop X, endName is X and footEndLength is 0, so the
                // alight row for X becomes a type 10 end row labelled X with the same data.
                BusTransferItem lastItem = items.remove(items.size() - 1);
                BusTransferItem item = new EndSegmentItem(activity);
                item.type = 10;
                item.data = lastItem.data;
                item.setLabel(lastItem.data.endName);
                items.add(item);
            } else {
                if (cluster.footEndLength > 30) {
                    addEndSegment(cluster);
                } else {
                    addEmptySegment(cluster);
                }
                addLabel(endName);
            }
        }
    }

    protected void addWalkSegment(BusSegmentData segment) {
        BusLineItem item = new BusLineItem(activity);
        item.type = 0;
        item.data = segment;
        item.setFootInfo(segment.footLength, segment.direction);
        item.setShowMap(activity.canShowMap());
        items.add(item);
    }

    private void addEmptySegment(BusClusterData cluster) {
        BusLineItem endItem = new BusLineItem(activity);
        endItem.type = 0;
        // Tail rows belong to no segment, so they get a new empty BusSegmentData instead of null.
        endItem.data = new BusSegmentData();
        endItem.setLabel("");
        items.add(endItem);
    }

    private void addEndSegment(BusClusterData cluster) {
        BusLineItem endItem = new BusLineItem(activity);
        endItem.type = 0;
        endItem.data = new BusSegmentData();
        // The final walk uses the cluster's end distance and direction rather than a segment's
        // values.
        endItem.setFootInfo(cluster.footEndLength, cluster.endDirection);
        endItem.setShowMap(activity.canShowMap());
        items.add(endItem);
    }

    private void addSegmentWithoutDetail(BusSegmentData segment) {
        BusTransferItem item = new BusLineItem(activity);
        item.type = 0;
        item.data = segment;
        item.setLabel("");
        items.add(item);
    }

    private void addLabel(String endName) {
        BusTransferItem item = new SeparatorItem(activity);
        item.type = 5;
        item.data = new BusSegmentData();
        item.setLabel(endName);
        items.add(item);
    }

    private void addDetailItem(BusSegmentData segment) {
        BusTransferItem item = new TransferSegmentItem(activity, items, this, clusterIndex, cluster);
        item.type = 8;
        item.data = segment;
        item.setLabel(segment.startName);
        items.add(item);
    }

    protected void addStopItem(BusSegmentData segment) {
        BusTransferItem item = new DownSegmentItem(activity);
        item.type = 7;
        item.data = segment;
        item.setLabel(segment.endName);
        items.add(item);
    }

    private void removeStopItem() {
        // Scans from the end and removes only the most recent type 7 row; it does nothing if there
        // is none.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type == 7) {
                items.remove(i);
                break;
            }
        }
    }

    protected void addWalkDetailItem(BusSegmentData segment) {
        BusTransferItem item = new WalkDetailItem(activity, items, this, clusterIndex, cluster);
        item.type = 6;
        item.data = segment;
        item.setLabel(segment.startName);
        items.add(item);
    }

    private TransferList getTransferList() {
        return activity.getTransferList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Every row's getViewType must return 0 or 1, because the list view recycles convertView
        // by these two types.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * Each type this adapter assigns (0, 4, 5, 6, 7, 8, 9, 10) is rendered by the row itself, and
     * any other type throws. A null view is reported through DebugLogger but still returned.
     */
    private View createView(int position, View convertView, ViewGroup parent) {
        BusTransferItem item = (BusTransferItem) getItem(position);

        View v;
        int type = item.type;

        // only the item types created by this adapter are rendered
        switch (type) {
        case 9:
        case 0:
        case 8:
        case 6:
        case 7:
        case 5:
        case 10:
        case 4:
            v = item.getView(position, convertView, parent);
            DebugLogger.logFlagDetail(v == null, "type is " + type + ", position = " + position);
            return v;
        }
        throw new RuntimeException("type is " + type + ", position = " + position);

    }
}
