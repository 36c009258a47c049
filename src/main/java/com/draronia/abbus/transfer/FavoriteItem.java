/*
 * Holds one saved place (name, description, station text, station type and an icon kind) and
 * renders it as a favorites list row through the ResultType contract. The constructor fills every
 * field except extra, which is set separately. getView maps iconType to one of four drawables and
 * stationType to a suffix from getTypeLabel, then fills the name, station and suffix text views.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;

public class FavoriteItem implements ResultType {
    

    private String name;
    private String description;
    private String station;
    private int stationType;
    /**
     * Drawable resource ids held per instance; getView picks one of these four by iconType.
     */
    private int homeIcon = R.drawable.icon_home_address;
    private int companyIcon =R.drawable.icon_company;
    private int searchIcon = R.drawable.icon_search;
    private int favoriteIcon = R.drawable.icon_favorite;
    private int iconType;
    private String extra;

    public FavoriteItem(String name, String desc, String station, int type, int iconType) {
        setName(name);
        setDescription(desc);
        setStation(station);
        setStationType(type);
        this.iconType = iconType;
    }

    /**
     * Inflates a new row on every call; convertView and position are not read, and the description
     * and extra fields are not shown in the row.
     */
    public View getView(Activity context, int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_item_transer_favorite, parent,
                false);
        rowView.setBackgroundResource(R.drawable.bg_list_item_1);
        ImageView flagView = (ImageView) rowView.findViewById(R.id.ivFlagView);
        TextView tvName = (TextView) rowView.findViewById(R.id.tvLineName);
        TextView tvLineType = (TextView) rowView.findViewById(R.id.tvLineType);
        TextView tvStation = (TextView) rowView.findViewById(R.id.tvLineStation);

        // iconType 0 gives the home icon, 1 the company icon, 3 the favorite icon, and any other
        // value, including 2, the search icon.
        if (iconType == 0) {
            flagView.setImageResource(homeIcon);
        } else if ( 1 == iconType) {
            flagView.setImageResource(companyIcon);
        } else if (3 == iconType) {
            flagView.setImageResource(favoriteIcon);
        } else {
            flagView.setImageResource(searchIcon);
        }
        tvName.setText(name);
        tvStation.setText(this.station);
        tvLineType.setText(getTypeLabel(getStationType()));

        return rowView;
    }

    /**
     * Type 0 yields "-公交站", type 1 yields "-地铁站", and any other value an empty string, so the row
     * then shows no suffix.
     */
    public String getTypeLabel(int type) {
        if (type == 0) {
            return "-公交站";
        } else if (1 == type) {            
            return "-地铁站";
        }
        return "";
    }

    public int getIconType() {
        return iconType;
    }

    public String getName() {
        return name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        // An unset extra reads back as an empty string, so callers never get null here.
        return extra == null ? "" : extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }
}
