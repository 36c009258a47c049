/*
 * Message handler for GroupListActivity: a message whose what is 0 makes the activity call
 * showGroupList, and any other what value is ignored.
 */
package com.draronia.abbus.greentrip;

import android.os.Handler;
import android.os.Message;

class GroupListHandler extends Handler {
    final GroupListActivity activity;

    GroupListHandler(GroupListActivity groupListActivity) {
        activity = groupListActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.showGroupList();
                break;
            default:
                break;
        }
    }
}
