/*
 * Keeps the search box's right-hand drawable in step with its text: activity.searchHintIcon while
 * the text is empty, activity.clearIcon once it has text.
 */
package com.draronia.abbus.greentrip;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class GroupSearchTextWatcher implements TextWatcher {
    final GroupSearchActivity activity;
    /**
     * Records which icon is showing, so the drawable is only replaced when the text crosses
     * between empty and non-empty. It starts true, which assumes the box begins with the hint
     * icon.
     */
    private boolean iconShown;

    GroupSearchTextWatcher(GroupSearchActivity groupSearchActivity) {
        activity = groupSearchActivity;
        iconShown = true;
    }

    public void afterTextChanged(Editable editable) {
        // TextUtils.isEmpty treats null and length zero alike, so clearing the box swaps the hint
        // icon back.
        if (TextUtils.isEmpty(editable)) {
            if (!iconShown) {
                activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.searchHintIcon, null);
                iconShown = true;
            }
        } else if (iconShown) {
            activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.clearIcon, null);
            iconShown = false;
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
