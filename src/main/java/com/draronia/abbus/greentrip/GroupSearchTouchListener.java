/*
 * Touch handler on the search screen: on the first touch-down it opens GroupDetailSearchActivity
 * for a result, passing the request type and the current search text.
 */
package com.draronia.abbus.greentrip;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class GroupSearchTouchListener implements android.view.View.OnTouchListener {
    final GroupSearchActivity activity;

    GroupSearchTouchListener(GroupSearchActivity groupSearchActivity) {
        activity = groupSearchActivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        // Action 0 is MotionEvent.ACTION_DOWN; returning true consumes the down event, while every
        // other action returns false.
        if (motionevent.getAction() == 0) {
            Intent intent = new Intent(activity, GroupDetailSearchActivity.class);
            intent.putExtra("groupSearchType", activity.requestType);
            intent.putExtra("detailSearchText", activity.searchEditText.getText().toString());
            // 0x10000 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the detail screen opens without a
            // transition.
            intent.setFlags(0x10000);
            activity.startActivityForResult(intent, 0);
            flag = true;
        }
        return flag;
    }
}
