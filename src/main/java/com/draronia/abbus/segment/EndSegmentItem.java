/*
 * List row for a route's end segment. It extends BusTransferItem, fills the title into a
 * list_item_segment_up layout, and returns icon_seg_end as its icon. When the segment runs on a
 * single subway line, it adds a subway icon and an exit-entrance label.
 */
package com.draronia.abbus.segment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.transfer.TransferList;

public class EndSegmentItem extends BusTransferItem {

    public EndSegmentItem(TransferDetailActivity activity) {
        super(activity);
    }

    @Override
    public Drawable getIcon(Context context) {
        Resources resources = context.getResources();
        return resources.getDrawable(R.drawable.icon_seg_end);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An existing convertView is reused as it is, and a new row is inflated only when none is
        // passed in.
        if (null == convertView) {
            convertView =
                    LayoutInflater.from(activity).inflate(R.layout.list_item_segment_up, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(getTitle());
        bindSubwayInfo(convertView.findViewById(R.id.title_container), this);
        return convertView;
    }

    /**
     * Resetting both subway views to GONE first clears marks left on a recycled row by an earlier
     * segment.
     */
    private void bindSubwayInfo(View titleContainer, BusTransferItem item) {
        titleContainer.findViewById(R.id.subway_icon).setVisibility(View.GONE);
        titleContainer.findViewById(R.id.subway_entry).setVisibility(View.GONE);
        TransferList.BusSegmentData segment = item.data;
        // Requires exactly one bus in the segment and that bus to be a subway; otherwise the marks
        // stay hidden.
        if (segment.buses.size() == 1 && segment.buses.get(0).isSubway) {
            titleContainer.findViewById(R.id.subway_icon).setVisibility(View.VISIBLE);
            TextView entry = (TextView) titleContainer.findViewById(R.id.subway_entry);
            // Without a non-empty endSubwayEntrance only the icon appears; with entrance "C" the
            // label reads "C口出".
            if (!TextUtils.isEmpty(segment.endSubwayEntrance)) {
                entry.setVisibility(View.VISIBLE);
                entry.setText(new StringBuilder().append(segment.endSubwayEntrance).append("口出")
                        .toString());
            }
        }
    }

}
