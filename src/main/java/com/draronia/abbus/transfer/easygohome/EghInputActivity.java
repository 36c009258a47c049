/*
 * Fetches suggestions for each edit of the name field and returns the tapped suggestion as a POI
 * under reback_string with RESULT_OK. Backing out returns nothing, and the typed text alone can
 * never be returned, because only a list tap ends the screen.
 */
package com.draronia.abbus.transfer.easygohome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.transfer.PoiSuggestAdapter;
import com.draronia.abbus.types.POI;

/**
 * Where the home place of "easy go home" is typed, with suggestions.
 */
public class EghInputActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	EditText inputEditText;
	/**
	 * Both the list's adapter and the source of suggestions; EghInputSuggestionCallback receives
	 * this activity.
	 */
	PoiSuggestAdapter suggestionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_egh_input);
		inputEditText = (EditText) findViewById(R.id.search_input);
		inputEditText.addTextChangedListener(this);
		suggestionAdapter = new PoiSuggestAdapter(new EghInputSuggestionCallback(this));
		ListView list = (ListView) findViewById(R.id.suggest_list);
		list.setAdapter(suggestionAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text clears the list instead of asking for suggestions.
		if (TextUtils.isEmpty(s)) {
			suggestionAdapter.clearPois();
		} else {
			// Always passes true here, where the place picker passes its current online search
			// mode.
			suggestionAdapter.requestSuggestions(s.toString(), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The adapter item at the tapped position is the POI that is returned.
		data.putExtra("reback_string", (POI) suggestionAdapter.getItem(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
