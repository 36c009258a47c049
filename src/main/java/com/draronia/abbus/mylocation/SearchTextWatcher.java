/*
 * Filters the nearby-station list as the search box changes. After each edit it copies the text
 * into activity.searchText, which StationAdapter also reads, then refreshes the adapter. Empty or
 * whitespace-only text restores nearbyStations; otherwise the searchStations matches are shown,
 * with the no-station view when none match. The voice button is visible only while the box is
 * completely empty.
 */
package com.draronia.abbus.mylocation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.draronia.abbus.station.StationDistanceItem;

import java.util.ArrayList;

class SearchTextWatcher implements TextWatcher {
    
    final MyLocationActivity activity;
    
    SearchTextWatcher(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count,
            int after ) {
        
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
        
    }

    @Override
    public void afterTextChanged( Editable s ) {
        activity.searchText = s.toString();
        // Hidden up front, so only the no-match branch shows it again.
        activity.noStationView.setVisibility(View.GONE);
        if(TextUtils.isEmpty(s.toString())){
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.adapter.refresh(activity.nearbyStations);
            activity.noStationView.setVisibility(View.GONE);
        }else{
            activity.voiceButton.setVisibility(View.GONE);
            // Whitespace such as "  " keeps the voice button hidden, because the text is not
            // empty, but still restores the full list.
            if(!TextUtils.isEmpty(activity.searchText.trim())){
                ArrayList<StationDistanceItem> result = activity.searchStations();
                activity.adapter.refresh(result);
                if(result.isEmpty())activity.noStationView.setVisibility(View.VISIBLE);
            }else{
                activity.adapter.refresh(activity.nearbyStations);
                activity.noStationView.setVisibility(View.GONE);
            }
        }
    }

}
