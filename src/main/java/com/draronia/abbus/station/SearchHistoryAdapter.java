/*
 * List adapter over plain strings that mixes history entries and search suggestions. Rows before
 * historyCount get the history icon and the rest get the search icon. Each string is split with
 * LineNameUtils into a display name, an optional type suffix and a station segment. updateItems
 * swaps the list and both display settings together.
 */
package com.draronia.abbus.station;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;

/**
 * 查询结果界面列表适配器
 * */

class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Until updateItems runs, historyCount is 0 and showStation is false, so every row shows the
     * search icon and hides the station text.
     */
    private int historyCount = 0;
    private ArrayList<String> items;
    private boolean showStation;

    public SearchHistoryAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Context viewContext = parent.getContext();
        
        // Rows are recycled, so every field below is set on each call to clear what a previous row
        // left behind.
        if (null == convertView) {
            convertView = LayoutInflater.from(viewContext).inflate(R.layout.list_item_searchhistory,parent,false);
        }
        
        ImageView flagView = (ImageView) convertView.findViewById(R.id.ivFlagView);

        // With historyCount 3, rows 0 to 2 get the history icon and row 3 onward gets the search
        // icon.
        if (position < historyCount) {
            flagView.setBackgroundResource(R.drawable.icon_history);
        } else {
            flagView.setBackgroundResource(R.drawable.icon_search);
        }

        TextView txtLineName = (TextView) convertView.findViewById(R.id.tvLineName);
        txtLineName.setText(LineNameUtils.stripBraceSuffix(items.get(position)));
        TextView txtLineType = (TextView) convertView.findViewById(R.id.tvLineType);
        // The type text reads "-" plus the star segment only for bare station entries whose star
        // segment is not empty; otherwise it is cleared.
        if (LineNameUtils.isBareStation(items.get(position))
                && !TextUtils.isEmpty(LineNameUtils.getStarSegment(items.get(position)))) {
            txtLineType.setText("-" + LineNameUtils.getStarSegment(items.get(position)));
        } else {
            txtLineType.setText("");
        }

        TextView tvLineStation = (TextView) convertView.findViewById(R.id.tvLineStation);
        if (showStation) {
            tvLineStation.setVisibility(View.VISIBLE);
        } else {
            tvLineStation.setVisibility(View.GONE);
        }
        tvLineStation.setText(LineNameUtils.getHashSegment(items.get(position)));
        UiHelper.setListItemBackground1(viewContext, convertView);
        // The tag holds the raw item string, not the stripped display name.
        convertView.setTag(getItem(position));

        return convertView;
    }

    /**
     * Does not notify the list; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void updateItems(ArrayList<String> items, int historyCount, boolean showStation) {
        this.items = items;
        this.historyCount = historyCount;
        this.showStation = showStation;
    }
}
