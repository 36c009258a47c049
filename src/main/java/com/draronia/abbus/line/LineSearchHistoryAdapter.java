/*
 * List adapter that shows search history rows followed by suggestion rows from a single list of
 * strings. setData swaps in the list together with historyCount and showStation. historyCount
 * marks how many leading rows are history. showStation switches rows between plain text and a
 * line-name-plus-direction layout. getView reuses convertView when given and tags each row with
 * its string so click handlers can read it back.
 */
package com.draronia.abbus.line;

import android.content.Context;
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
 * Adapter: line search history items
 */
class LineSearchHistoryAdapter extends BaseAdapter {
    private boolean showStation;
    /**
     * Rows with an index below this count get the history icon and the rest the search icon; it
     * stays 0 until setData is called, so every row starts with the search icon.
     */
    private int historyCount;
    private Context context;
    /**
     * The constructor and setData keep the caller's list reference, so later changes to that list
     * appear on the next getView.
     */
    private ArrayList<String> items;

    public LineSearchHistoryAdapter(Context context, ArrayList<String> items) {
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
        Context context = parent.getContext();
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_searchhistory, parent, false);
        }

        ImageView flagView = (ImageView) view.findViewById(R.id.ivFlagView);
        // Example: with historyCount 3, positions 0 to 2 show the history icon and position 3
        // onward the search icon.
        if (position < this.historyCount) {
            flagView.setBackgroundResource(R.drawable.icon_history);
        } else {
            flagView.setBackgroundResource(R.drawable.icon_search);
        }

        TextView lineName = (TextView) view.findViewById(R.id.tvLineName);
        TextView stationName = (TextView) view.findViewById(R.id.tvLineStation);
        if (showStation) {
            lineName.setText(LineNameUtils.trimLineName(this.items.get(position)));
            stationName.setVisibility(View.VISIBLE);
            // The second line is sub-line name, an arrow, then destination, all parsed by
            // LineNameUtils from the same item string.
            stationName.setText(LineNameUtils.getSubLineName(this.items.get(position)) + "→"
                    + LineNameUtils.getDestinationName(this.items.get(position)));
        } else {
            lineName.setText(this.items.get(position));
            stationName.setVisibility(View.GONE);
        }

        UiHelper.setListItemBackground1(context, view);
        view.setTag(getItem(position));
        return view;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list to redraw with the
     * new data.
     */
    public void setData(ArrayList<String> data, int historyCount, boolean showStation) {
        this.items = data;
        this.historyCount = historyCount;
        this.showStation = showStation;
    }
}
