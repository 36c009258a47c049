/*
 * Backs the real-time line search list. The first historyCount entries are history rows with a
 * history icon and, when editable, a delete icon; the rest are search rows with a search icon and
 * an optional new marker. SearchTextWatcher replaces the contents through updateItems, and
 * DeleteHistoryListener mutates items and historyCount directly. LineItem carries the display
 * name, the first number in it, and the score that LineSorter sorts on.
 */
package com.draronia.abbus.wherebus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineList;
import com.draronia.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LineListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds its own copy of the entries, so later changes to a list passed in do not affect it
     * until updateItems is called.
     */
    List<LineItem> items = new ArrayList<LineItem>();
    /**
     * Boundary between history rows and search rows. Row positions below it are treated as
     * history.
     */
    int historyCount;
    private boolean editable = false;

    /**
     * Copies the given items and always starts in editable mode.
     */
    public LineListAdapter(Context mContext,List<LineItem> itemArray,int count){
        context = mContext;
        items.addAll(itemArray);
        historyCount = count;
        editable = true;
    }
    
    /**
     * Replaces all entries and the history boundary and then notifies observers itself. A false
     * editable hides the delete icons on history rows.
     */
    public void updateItems(List<LineItem> itemArray, int count,
            boolean editable) {
        items.clear();
        items.addAll(itemArray);
        historyCount = count;
        this.editable = editable;
        notifyDataSetChanged();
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
    public View getView(int position, View view, ViewGroup parent) {
        LineViewHolder holder;
        
        LineItem item = items.get(position);
        
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_realdata_bus_line, null);
            
            holder = new LineViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (LineViewHolder)view.getTag();
        }
        
        // For example, with historyCount 2, rows 0 and 1 get the history icon and row 2 onward get
        // the search icon.
        if (position < historyCount) {
            setLeftDrawable(holder.nameView, R.drawable.icon_history);
            holder.newIcon.setVisibility(View.GONE);
            if (editable) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind, so it always holds the current position
                // and item.
                holder.deleteIcon.setOnClickListener(
                        new DeleteHistoryListener(this, item, position));
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
        } else {
            setLeftDrawable(holder.nameView, R.drawable.icon_search);
            holder.deleteIcon.setVisibility(View.GONE);
            // The new marker is shown only on search rows, never on history rows.
            if (item.isNew)
                holder.newIcon.setVisibility(View.VISIBLE);
            else
                holder.newIcon.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getLineName());

        return view;
    }
    
    /**
     * Bounds come from the drawable's minimum size because setCompoundDrawables needs explicit
     * bounds.
     */
    private void setLeftDrawable(TextView tv, int resource) {
        Drawable d = context.getResources().getDrawable(resource);
        d.setBounds(0,0,d.getMinimumWidth(),d.getMinimumHeight());
        tv.setCompoundDrawables(d, null, null, null);
    }
    
    final String getCityName() {
    	return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
    }
    
    final class LineViewHolder {
        TextView nameView;
        ImageView deleteIcon;
        ImageView newIcon;
        
        public LineViewHolder(View baseView) {
            nameView = (TextView) baseView.findViewById(R.id.lineName);
            deleteIcon = (ImageView) baseView.findViewById(R.id.iconDelete);
            newIcon = (ImageView) baseView.findViewById(R.id.iconNew);
        }
    }
    
    /**
     * Wraps one bus line for the search list. firstWord is computed once in the constructor, while
     * matchScore and isNew are set by other code.
     */
    public static class LineItem {
        public LineList.BusLine busLine;
        private String firstWord;
        /**
         * Bit flags written by LineSorter.computeMatchFlags. A higher value sorts earlier.
         */
        public byte matchScore;
        public boolean isNew;
        
        public LineItem(LineList.BusLine mBusLine) {
            busLine = mBusLine;
            firstWord = extractFirstWord(mBusLine.getDisplayName());
        }
        
        public String getLineName() {
            return busLine.displayName;
        }
        
        /**
         * Two items are equal when their display names match. This affects list operations such as
         * remove(Object) and contains.
         */
        @Override
        public boolean equals(Object lineItem) {
            return getLineName().equals(((LineItem)lineItem).getLineName());
        }
                
        public String getFirstWord() {
            return firstWord;
        }
        
        /**
         * Returns the first number that AppUtils.extractNumbers finds in the name, or an empty
         * string when it finds none. LineSorter applies the same rule to the user's query so that
         * both sides match.
         */
        public static String extractFirstWord(String lineName) {
            List<String> numbers = AppUtils.extractNumbers(lineName);
            if (numbers.size() > 0)
                return numbers.get(0);
            else
                return "";
        }
    }
}
