/*
 * Builds the boarding row of a transfer plan from its segment's bus list. The first bus is shown
 * as the line taken, and the others are listed as alternatives. Tapping the alternatives sends an
 * ordered broadcast with the segment's position and alternative 1. A SegmentRefreshReceiver is the
 * final receiver and refreshes the adapter so the rows redraw from the updated data.
 */
package com.draronia.abbus.segment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.transfer.TransferSegmentAdapter;

import java.util.List;

/**
 * The boarding row of a transfer plan: the stop, the line taken and its alternatives.
 */
public class ClusterSegmentItem extends BusTransferItem implements View.OnClickListener {
    private TransferSegmentAdapter adapter;
    private TransferList.BusClusterData cluster;

    public ClusterSegmentItem(TransferDetailActivity activity, List<BusTransferItem> list,
            TransferSegmentAdapter adapter, int index, TransferList.BusClusterData cluster) {
        super(activity);
        this.adapter = adapter;
        this.cluster = cluster;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_seg_up);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_segment_cluster, null);
        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        // Expects data.buses to hold at least one bus. Index 0 is the line shown as taken.
        TransferList.Bus bus = data.buses.get(0);
        if (bus.isSubway) {
            view.findViewById(R.id.subway_icon).setVisibility(View.VISIBLE);
            // Only subway lines with a non-empty entrance get the entry line. For example,
            // entrance "A" shows "A口进".
            if (!TextUtils.isEmpty(data.startSubwayEntrance)) {
                TextView entry = (TextView) view.findViewById(R.id.subway_entry);
                entry.setVisibility(View.VISIBLE);
                entry.setText(data.startSubwayEntrance + "口进");
            }
        }
        ((TextView) view.findViewById(R.id.bus_name)).setText("乘坐 " + bus.busName);
        ((TextView) view.findViewById(R.id.bus_info)).setText("经过" + bus.passDepotCount + "站  " + bus.getWorkTimeText());
        TextView others = (TextView) view.findViewById(R.id.bus_others);
        // For buses B0, B1 and B2, the loop builds "可换乘：" followed by B1's busNameDigit, " / ",
        // and B2's busNameDigit. The separator goes in only from the second alternative on.
        if (data.buses.size() > 1) {
            StringBuilder sb = new StringBuilder("可换乘：");
            for (int i = 1; i < data.buses.size(); i++) {
                sb.append(i > 1 ? " / " : "").append(data.buses.get(i).busNameDigit);
            }
            others.setText(sb.toString());
            others.setVisibility(View.VISIBLE);
            // The listener is set only when alternatives exist, so a single-bus row has nothing to
            // tap.
            others.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Takes the first alternative line: the detail screen moves it to the front of the segment,
     * then this list is rebuilt.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.draronia.broadcast.EXCHANGE_POSITION");
        // INDEX pairs the segment's position in the cluster with 1, the first bus after the one
        // shown. indexOf gives -1 when data is not in cluster.segments.
        intent.putExtra("INDEX", new int[] { cluster.segments.indexOf(data), 1 });
        // As the final receiver, SegmentRefreshReceiver runs after all other receivers of the
        // ordered broadcast. The initial result code is RESULT_OK.
        activity.sendOrderedBroadcast(intent, null, new SegmentRefreshReceiver(adapter), null,
                Activity.RESULT_OK, null, null);
    }
}
