package com.draronia.abbus.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.TransferDetailActivity;

/**
 * The destination row of a transfer plan, shown after the last walk.
 */
public class SeparatorItem extends StationItem {

    public SeparatorItem(TransferDetailActivity activity) {
        super(activity);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_seg_end);
    }
}
