/*
 * Each edit stores the trimmed text as the activity's keyword and asks the activity for the
 * matching lines. It then hands them to the adapter and toggles the empty view.
 */
package com.draronia.abbus.journeyreport;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.draronia.abbus.communityreport.NearbyLineData;

import java.util.List;

/**
 * Filters the nearby lines by the typed keyword and shows the no-station text when none is left.
 */
class SearchTextWatcher implements TextWatcher {
    final NearbyLineActivity activity;

    SearchTextWatcher(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trim means a keyword of only spaces is stored as an empty string. filterLines reads
        // this field rather than an argument, so it must be set first.
        activity.searchKeyword = s.toString().trim();
        List<NearbyLineData> lines = activity.filterLines();
        activity.adapter.refresh(lines);
        activity.noStationView.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
