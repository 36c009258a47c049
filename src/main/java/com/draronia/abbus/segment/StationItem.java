/*
 * Draws a plain title row with the start icon. SeparatorItem reuses this view and overrides only
 * the icon.
 */
package com.draronia.abbus.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.TransferDetailActivity;

/**
 * The station row of a transfer plan: the place the trip starts from.
 */
public class StationItem extends BusTransferItem {

    public StationItem(TransferDetailActivity activity) {
        super(activity);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_seg_start);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused. Only the title text
        // is filled in.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_segment_up, null);
        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        return view;
    }
}
