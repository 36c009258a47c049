/*
 * Suggestion-list adapter that draws each POI row from PoiSuggestAdapter with its name, its line
 * detail and, when not offline, a stop-type suffix, plus an icon picked by the POI's selected
 * flag. A row layout is inflated only when no recycled view is handed in; otherwise the recycled
 * view is rebound.
 */
package com.draronia.abbus.transfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

public class LineSearchResultCreator extends PoiSuggestAdapter {
    public LineSearchResultCreator(TaskCallback<CueWordStationList> callback, boolean startPoi) {
        super(callback);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation goes through the application's layout inflater with a null parent, so the
            // row is built without parent layout params.
            convertView = ((LayoutInflater) AbbusApplication.getInstance().getSystemService("layout_inflater")).inflate(R.layout.list_item_transfer_input, null);
        }
        // The background is set on every bind, recycled views included, so each row ends up with
        // the same drawable.
        convertView.setBackgroundResource(R.drawable.bg_list_item_1);
        POI poi = (POI) getItem(position);
        // Tagging the row with its POI lets code that holds only the view get the item back.
        convertView.setTag(poi);
        ((TextView) convertView.findViewById(R.id.tvLineName)).setText(poi.getName());
        // The stop-type text is written only when the adapter is not in offline mode; in offline
        // mode the view keeps whatever text it already had.
        if (!isOfflineMode()) {
            ((TextView) convertView.findViewById(R.id.tvLineType)).setText(UiHelper.getStopTypeSuffix(poi.getType()));
        }
        ((TextView) convertView.findViewById(R.id.tvLineStation)).setText(poi.getLineDetail());
        // Selected POIs get the history icon and all others the search icon; since both branches
        // set an image, a recycled row never keeps the icon of its previous item.
        if (poi.isSelected()) {
            ((ImageView) convertView.findViewById(R.id.ivFlagView)).setImageResource(R.drawable.icon_history);
        } else {
            ((ImageView) convertView.findViewById(R.id.ivFlagView)).setImageResource(R.drawable.icon_search);
        }
        return convertView;
    }
}
