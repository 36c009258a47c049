package com.draronia.abbus.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture more horizontal than vertical locks the scroll view for the rest of the gesture; a
 * horizontal fling tells its listener the direction (true for a swipe to the right).
 */
class ForbiddenGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ForbiddenScrollView view;

	ForbiddenGestureListener(ForbiddenScrollView view) {
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (Math.abs(distanceX) > Math.abs(distanceY)) {
			view.scrollLocked = true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > Math.abs(velocityY) && view.scrollListener != null) {
			view.scrollListener.onScrollH(velocityX > 0);
			return true;
		}
		return false;
	}
}
