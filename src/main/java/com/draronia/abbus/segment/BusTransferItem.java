package com.draronia.abbus.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.transfer.TransferList;

/**
 * One row of a plan's segment list. type is the row kind the adapter assigns (0 is a walk leg),
 * data the segment the row belongs to.
 */
public abstract class BusTransferItem {
    protected TransferDetailActivity activity;
    public int type;
    public TransferList.BusSegmentData data;
    private String label = "";

    public BusTransferItem(TransferDetailActivity activity) {
        this.activity = activity;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return label;
    }

    /** Walk legs get no line drawn into them and a dashed line out of them. */
    public boolean isFoot() {
        return type == 0;
    }

    public int getViewType() {
        return isFoot() ? 1 : 0;
    }

    public abstract Drawable getIcon(Context context);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
