/*
 * Returns the current search keyword to the caller as the "detailSearchText" extra with RESULT_OK,
 * then finishes GroupDetailSearchActivity and hides the soft keyboard.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class SearchResultClickListener implements View.OnClickListener {
    final GroupDetailSearchActivity activity;

    SearchResultClickListener(GroupDetailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("detailSearchText", activity.keyword);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        UiHelper.hideKeyboard(activity);
    }

}
