/*
 * Touch handler that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package com.draronia.abbus.wherebus;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements android.view.View.OnTouchListener {
	final WhereBusTab tab;

	ConsumeTouchListener(WhereBusTab whereBus) {
		super();
		this.tab = whereBus;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
