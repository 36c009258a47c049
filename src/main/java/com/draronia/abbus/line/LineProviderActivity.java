/*
 * Line search screen that passes the chosen suggestion to LineReminderInputActivity5_5_5, then
 * finishes with RESULT_OK when that screen returns RESULT_OK. Non-empty input starts a suggestion
 * search for the current city, and after every input change or view toggle the list, position
 * button and clear-history view are hidden again.
 */
package com.draronia.abbus.line;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.draronia.abbus.bus.AbbusApplication;

public class LineProviderActivity extends LineSearchInputActivity {

	@Override
	protected void onSuggestionItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Suggestion items are the line names themselves.
		String lineName = (String) ((Adapter) parent.getAdapter()).getItem(position);

		Intent intent = new Intent(this, LineReminderInputActivity5_5_5.class);
		intent.putExtra("line_name", lineName);

		// onActivityResult checks only the result code, not this request code.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onInputChanged(Editable s) {
		if (TextUtils.isEmpty(s.toString())) {
			super.onInputChanged(s);
		} else {
			// Empty input is left to the parent; any text searches within the city from the
			// favorite manager.
			startSuggestSearch(s, AbbusApplication.getInstance().getFavoriteManager().getCity());
		}

		initOfflineData();
	}

	@Override
	protected void showOnlyView(View view, View btn, View emptyView) {
		super.showOnlyView(view, btn, emptyView);
		// Runs after super so the parent's visibility changes are overridden.
		initOfflineData();
	}

	@Override
	protected void toggleVisibility(View suggestView, View locationView) {
		super.toggleVisibility(suggestView, locationView);
		initOfflineData();
	}

	// 隐藏列表、定位按钮和清除历史
	private void initOfflineData() {
		listView.setVisibility(View.GONE);
		positionButton.setVisibility(View.GONE);
		clearHistoryView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 设置成功后,finish当前的界面
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, null);
			finish();
		}
	}
}
