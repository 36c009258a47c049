/*
 * Keeps GroupDetailSearchActivity's keyword, search-field drawables and results in step with the
 * typed text.
 */
package com.draronia.abbus.greentrip;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final GroupDetailSearchActivity activity;

    /**
     * True while the clear drawable is not set; the drawables are replaced only when this flips,
     * so repeated edits in the same state leave them alone.
     */
    private boolean clearIconShown;

    SearchTextWatcher(GroupDetailSearchActivity activity) {
        this.activity = activity;
        clearIconShown = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.keyword = s.toString();
        if (TextUtils.isEmpty(s)) {
            activity.infoView.setVisibility(View.GONE);

            if (!clearIconShown) {
                activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(activity.searchIcon,
                        null, null, null);
                clearIconShown = true;
            }
        } else {
            if (clearIconShown) {
                activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(activity.searchIcon,
                        null, activity.clearIcon, null);
                clearIconShown = false;
            }
        }

        // Only edits made while the field has focus cancel the pending search and start a new one;
        // cleared text empties the results and refreshes the view instead. Programmatic changes,
        // such as SearchClearTouchListener's setText(""), also reach this watcher.
        if (activity.searchEdit.hasFocus()) {
            activity.cancelSearch();
            if (!TextUtils.isEmpty(s)) {
                activity.startSearch();
            } else {
                activity.results.clear();
                activity.updateResultView();
            }
        }
    }
}
