/*
 * Touch listener for the city screen that does nothing with touches.
 */
package com.draronia.abbus.bus;

import android.view.MotionEvent;
import android.view.View;

class CityTouchListener implements View.OnTouchListener {

	final CityBaseActivity activity;

	CityTouchListener(CityBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
