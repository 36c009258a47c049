package com.draronia.abbus.segment;

import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.transfer.TransferSegmentAdapter;

import java.util.List;

/**
 * The boarding row that follows the first walk of a plan.
 */
public class WalkDetailItem extends ClusterSegmentItem {

    public WalkDetailItem(TransferDetailActivity activity, List<BusTransferItem> list,
            TransferSegmentAdapter adapter, int index, TransferList.BusClusterData cluster) {
        super(activity, list, adapter, index, cluster);
    }
}
