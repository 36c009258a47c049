/*
 * Text watcher on the search field. After each edit it caches the trimmed text in the cache
 * manager and lets the activity react to the new input. It then updates the static isInputEmpty
 * flag and toggles the voice and position buttons.
 */
package com.draronia.abbus.line;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.draronia.abbus.bus.AbbusApplication;

/**
 * Watcher: handle search text changes
 */
class LineSearchTextWatcher implements TextWatcher {
    final LineSearchInputActivity activity;

    LineSearchTextWatcher(LineSearchInputActivity activity) {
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
        AbbusApplication.getInstance().getCacheManager()
                .setSearchText(activity.lineEdit.getText().toString().trim());
        activity.onInputChanged(s);
        // Tests the untrimmed text, so a field holding only spaces counts as non-empty even though
        // the cached search text is empty.
        LineSearchInputActivity.isInputEmpty = TextUtils.isEmpty(s.toString());
        if (LineSearchInputActivity.isInputEmpty) {
            activity.toggleVisibility(activity.voiceButton, activity.positionButton);
        } else {
            activity.toggleVisibility(activity.voiceButton, activity.positionButton);
        }
    }
}
