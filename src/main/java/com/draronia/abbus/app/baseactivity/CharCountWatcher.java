/*
 * TextWatcher that, after each edit, lets the activity update its submit state and then writes the
 * text length against a 500-character limit into the activity's numberView.
 */
package com.draronia.abbus.app.baseactivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

class CharCountWatcher implements TextWatcher {
    final BaseConnectionActivity activity;

    CharCountWatcher(BaseConnectionActivity baseConnectionActivity) {
        this.activity = baseConnectionActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.updateSubmitState(s);
        TextView countView = this.activity.numberView;
        // Below 500 the counter is plain text, so a length of 42 gives "42/500"; at 500 or more
        // formatCountText builds it, so a length of 512 gives "##512##/500" along with a red span.
        CharSequence str = s.length() < 500 ? new StringBuilder(String.valueOf(s.length())).append("/500")
                .toString() : formatCountText(new StringBuilder(String.valueOf(s.length()))
                .toString(), "/500");
        countView.setText(str);
    }

    // Highlights the count in red once the limit is reached.
    private CharSequence formatCountText(String countStr, String suffix) {
        // The count is wrapped in the same "##" marker string that is passed to
        // UiHelper.applySpans together with the span list.
        String text = new StringBuilder(String.valueOf("##")).append(countStr).append("##")
                .toString();
        List<Object> spans = new ArrayList();
        // -65536 is the ARGB int 0xFFFF0000, which is opaque red.
        spans.add(new ForegroundColorSpan(-65536));
        return UiHelper.applySpans(new StringBuilder(String.valueOf(text)).append(suffix)
                .toString(), spans, "##");
    }
}
