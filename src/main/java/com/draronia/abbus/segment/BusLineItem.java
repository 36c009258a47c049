/*
 * Draws the walking leg of a transfer plan. setFootInfo builds the label that becomes the row
 * title. The map button appears only after setShowMap(true), and a tap passes this row's segment
 * to the detail activity's openSegmentMap.
 */
package com.draronia.abbus.segment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.TransferDetailActivity;

/**
 * The walk-leg row of a transfer plan: distance, direction and a map button.
 */
public class BusLineItem extends BusTransferItem implements View.OnClickListener {
    /**
     * Defaults to false, so the button stays hidden unless setShowMap is called before the row is
     * drawn.
     */
    private boolean showMap;

    public BusLineItem(TransferDetailActivity activity) {
        super(activity);
    }

    /** "步行约150米（正东方向）"; an empty direction is left out. */
    public void setFootInfo(int footLength, String direction) {
        setLabel("步行约" + footLength + "米" + (TextUtils.isEmpty(direction) ? "" : "（" + direction + "）"));
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_seg_foot_no_background);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused. Changes to label or
        // showMap show up the next time the adapter asks for the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_segment_foot, null);
        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        View mapButton = view.findViewById(R.id.btn_map);
        mapButton.setVisibility(showMap ? View.VISIBLE : View.GONE);
        mapButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Hands over the inherited data field, the segment this row belongs to.
        activity.openSegmentMap(data);
    }
}
