/*
 * Handles the action-bar panel choices for MyLocationActivity: switching between the map view and
 * the text view, and confirming the located position. Each view switch installs the button for the
 * opposite view and swaps the visibility of mapShowLayout and textShowLayout. It also saves the
 * choice under "my_location_show_way", so updateShowMode restores it on the next onCreate. It
 * works through the activity's package-visible fields.
 */
package com.draronia.abbus.mylocation;

import android.content.SharedPreferences;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

class ActionBarClickListener implements PanelItemListener {

    final MyLocationActivity activity;
    
    
    ActionBarClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemSelected( String value, int id ) {
        if ("text".equals(value)) {
            activity.addActionBarButton("map", R.drawable.ic_map, R.string.map);
            activity.setOnActionClickListener(activity.actionBarListener);
            activity.mapShowLayout.setVisibility(View.GONE);
            activity.textShowLayout.setVisibility(View.VISIBLE);
            
            // commit writes synchronously, so the saved mode is on disk before the handler
            // returns.
            SharedPreferences.Editor edit=activity.preferences.edit();
            edit.putString("my_location_show_way", "my_location_show_text");
            edit.commit();
        } else if ("setstart".equals(value)) {
            
            int searchMode = AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();
            // While the offline data manager reports search mode 1, confirming is refused and a
            // prompt toast is shown instead of calling confirmLocation.
            if(searchMode == 1 ){
                UiHelper.showToastById(activity, R.string.prompt_switch_search_mode_msg);
            }else{
                activity.confirmLocation();
            }
        } else if ("map".equals(value)) {
            activity.addActionBarButton("text", R.drawable.ic_text, R.string.text);
            activity.setOnActionClickListener(activity.actionBarListener);
            activity.mapShowLayout.setVisibility(View.VISIBLE);
            activity.textShowLayout.setVisibility(View.GONE);
            SharedPreferences.Editor edit=activity.preferences.edit();
            edit.putString("my_location_show_way", "my_location_show_map");
            edit.commit();
        }

    }

}
