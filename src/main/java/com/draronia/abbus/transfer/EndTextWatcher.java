/*
 * After each edit, trims a known label prefix from the end-point text. It then hides the end clear
 * button (8 is GONE) when the text is empty or the POI tagged on the button is a special location,
 * and shows it (0 is VISIBLE) otherwise.
 */
package com.draronia.abbus.transfer;

import android.text.Editable;
import android.text.TextUtils;

import com.draronia.abbus.types.POI;

class EndTextWatcher implements android.text.TextWatcher {

	final TransferTab tab;

	EndTextWatcher(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String s = editable.toString();
		String s1 = POI.findKnownLabel(s);
		// When findKnownLabel returns a label that differs from the whole text, that many leading
		// characters are cut. Deleting re-enters this method with the shorter text, while the rest
		// of this call still tests the old text.
		if (!TextUtils.isEmpty(s1) && !s1.equals(s))
			editable.delete(0, s1.length());
		if (TextUtils.isEmpty(s)) {
			tab.endClearButton.setVisibility(8);
		} else {
			POI poi = (POI) tab.endClearButton.getTag();
			if (poi != null && poi.isSpecialLocation())
				tab.endClearButton.setVisibility(8);
			else
				tab.endClearButton.setVisibility(0);
		}
	}
}
