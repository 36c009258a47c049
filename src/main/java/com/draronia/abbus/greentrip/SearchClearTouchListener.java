/*
 * Makes the clear drawable at the right end of the search field act as a button.
 */
package com.draronia.abbus.greentrip;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SearchClearTouchListener implements View.OnTouchListener {

    final GroupDetailSearchActivity activity;

    SearchClearTouchListener(GroupDetailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                // A release counts as a clear tap when its x lies within the rightmost clearIcon
                // width of the view and the field holds text; otherwise the event is left
                // unconsumed.
                if (x > v.getWidth() - activity.clearIcon.getIntrinsicWidth()
                        && !TextUtils.isEmpty(activity.searchEdit.getText())) {
                    activity.searchEdit.setText("");
                    // The release is passed to the field with its input type set to TYPE_NULL,
                    // then the saved type is restored; returning true consumes the event.
                    int inputType = activity.searchEdit.getInputType();
                    activity.searchEdit.setInputType(InputType.TYPE_NULL);
                    activity.searchEdit.onTouchEvent(event);
                    activity.searchEdit.setInputType(inputType);
                    return true;
                }
                break;
        }
        return false;
    }
}
