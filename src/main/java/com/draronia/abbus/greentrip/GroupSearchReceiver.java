/*
 * On a broadcast naming a group, stores the group's name and rank on GroupSearchActivity. It then
 * starts a GroupSearchTask to join the group, reporting through the activity's JoinGroupCallback.
 */
package com.draronia.abbus.greentrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.R;

class GroupSearchReceiver extends BroadcastReceiver {

    final GroupSearchActivity activity;
    
    GroupSearchReceiver(GroupSearchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("id");
        activity.groupName = intent.getStringExtra("name");
        activity.groupRank = intent.getStringExtra("rank");
        // For the first search type code, the group name is sent as the key instead of the "id"
        // extra; requestType must be non-null here.
        if(activity.requestType.equals(AppConstants.searchTypeCodes[0])){
            key = activity.groupName;
        }
        new GroupSearchTask(activity.new JoinGroupCallback(activity, R.string.prompt,
                R.string.greentrip_group_add), key, activity.requestType).execute();
    }
}
