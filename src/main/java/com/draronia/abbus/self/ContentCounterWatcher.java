/*
 * Text watcher that keeps a "count/500" label under a text field current after each edit; the two
 * other callbacks do nothing.
 */
package com.draronia.abbus.self;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

class ContentCounterWatcher implements TextWatcher {
	public void afterTextChanged(Editable paramEditable) {
		// Under 500 characters the plain text is shown, e.g. "123/500"; at 500 or more the count
		// is drawn in red, e.g. 520 characters give "520/500" with "520" highlighted.
		if (paramEditable.length() < 500) {
			this.activity.contentNumber.setText(String.valueOf(paramEditable
					.length()) + "/500");
		} else {
			this.activity.contentNumber.setText(highlightCount(
					String.valueOf(paramEditable.length()), "/500"));
		}
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	ContentCounterWatcher(ScoreTaskDetailActivity arg1) {
		this.activity = arg1;
	}

	// 将字数标红后接上后缀
	private CharSequence highlightCount(String count, String suffix) {
		List localArrayList = new ArrayList();
		// The count is wrapped in "##" markers, the same marker passed to applySpans along with
		// one red ForegroundColorSpan (-65536 is opaque red).
		String str = "##" + count + "##";
		localArrayList.add(new ForegroundColorSpan(-65536));
		return UiHelper.applySpans(str + suffix, localArrayList, "##");
	}

	final ScoreTaskDetailActivity activity;
}
