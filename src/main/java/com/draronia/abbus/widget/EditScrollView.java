/*
 * Scroll view that never intercepts touch events, so every touch goes to its children first; it
 * can still scroll from touches its children leave unhandled.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EditScrollView extends ScrollView {

	public EditScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditScrollView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
}
