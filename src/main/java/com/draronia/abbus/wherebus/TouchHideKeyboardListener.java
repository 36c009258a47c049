/*
 * Touch handler that hides the keyboard and returns false, so the view still handles the touch
 * normally.
 */
package com.draronia.abbus.wherebus;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class TouchHideKeyboardListener implements android.view.View.OnTouchListener {
	final WhereBusTab tab;

	TouchHideKeyboardListener(WhereBusTab whereBus) {
		super();
		this.tab = whereBus;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		UiHelper.hideKeyboard(tab.activity);
		return false;
	}
}
