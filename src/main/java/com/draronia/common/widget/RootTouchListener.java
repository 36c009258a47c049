package com.draronia.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard when the list is touched; the touch goes on to the list.
 */
public class RootTouchListener implements View.OnTouchListener {
	final View root;

	public RootTouchListener(View root) {
		this.root = root;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) root.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
		return false;
	}
}
