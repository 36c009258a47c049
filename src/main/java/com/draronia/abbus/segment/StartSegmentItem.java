/*
 * Start-of-route segment row that passes every constructor argument unchanged to
 * ClusterSegmentItem; it overrides only getIcon, which returns the icon_seg_start drawable from
 * the given context's resources. Everything else comes from the superclass chain.
 */
package com.draronia.abbus.segment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.transfer.TransferSegmentAdapter;

import java.util.List;

public class StartSegmentItem extends ClusterSegmentItem {

    public StartSegmentItem(TransferDetailActivity activity, List<BusTransferItem> list,
            TransferSegmentAdapter adapter, int index, TransferList.BusClusterData cluster) {
        super(activity, list, adapter, index, cluster);
    }

    @Override
    public Drawable getIcon(Context context) {
        Resources resources = context.getResources();
        return resources.getDrawable(R.drawable.icon_seg_start);
    }
}
