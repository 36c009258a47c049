/*
 * A RelativeLayout that logs every touch event at the dispatch, intercept and handle stages, while
 * leaving dispatch and interception to the default behavior.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SelfMapBottomContainer extends RelativeLayout {

	public SelfMapBottomContainer(Context context) {
		super(context);
	}
	public SelfMapBottomContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	Log.d("temp20", "onTouchEvent"+event.getAction());
    	// Returning true consumes any touch that reaches this view, so it does not fall through to
    	// the parent, and later events of the same gesture are delivered here.
    	return true;  
    } 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {  
    	Log.d("temp20", "dispatchTouchEvent"+event.getAction());
    	return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) { 
    	Log.d("temp20", "onInterceptTouchEvent"+event.getAction());
    	return super.onInterceptTouchEvent(event);
    }
}
