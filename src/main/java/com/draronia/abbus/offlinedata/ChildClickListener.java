/*
 * Handles taps on rows of the fragment's expandable city list. It hides the keyboard, looks up the
 * tapped row in the fragment's groups, stores the row's window position for the fly animation, and
 * then sends a province download-all row to the group action and any other row to the single-city
 * action.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;
import android.widget.ExpandableListView;

import com.draronia.abbus.ui.UiHelper;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final ChooseCityFragment fragment;

    ChildClickListener(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        UiHelper.hideKeyboard(fragment.getActivity());

        OfflineData city = fragment.cityGroups.get(groupPosition).get(
                childPosition);
        // Rows are told apart by display name, so a city whose name equals the download-all title
        // would take the group path.
        if (ChooseCityFragment.allProvinceTitle.equals(city.name)) {
            // The location must be written before the action runs, because DownloadConfirmListener
            // reads it as the animation start point.
            fragment.location = new int[2];
            v.getLocationInWindow(fragment.location);
            fragment.onChildDownloadAction(groupPosition, city);
        } else {
            fragment.location = new int[2];
            v.getLocationInWindow(fragment.location);
            fragment.onCityDownloadAction(city);
        }

        // Returning true marks the click as handled by this listener.
        return true;
    }
}
