/*
 * Scroll view whose touch interception can be forced by a lock. Every intercepted event goes to a
 * gesture detector backed by a ForbiddenGestureListener that is given this view. The view
 * intercepts when ScrollView would or when scrollLocked is set, and the lock is cleared when a
 * gesture begins, ends or is cancelled.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ForbiddenScrollView extends ScrollView {
    
    public interface OnScrollHListener {
        public void onScrollH(boolean top);
    }

    private GestureDetector gestureDetector;
    /**
     * Initialised with the field, before any constructor body runs, so initGestureDetector always
     * finds it set.
     */
    private android.view.GestureDetector.OnGestureListener gestureListener = new ForbiddenGestureListener(
            this);
    boolean scrollLocked = false;
    OnScrollHListener scrollListener;

    public ForbiddenScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public ForbiddenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ForbiddenScrollView(Context context) {
        super(context);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        log("onInterceptTouchEvent");
        // Masks off the pointer index bits so multi-touch actions compare correctly.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            // A gesture starts or ends here, so release the lock.
            scrollLocked = false;
        }
        gestureDetector.onTouchEvent(ev);
        // ScrollView's own check still runs while locked, so its drag tracking stays current.
        boolean s = super.onInterceptTouchEvent(ev);
        boolean res = s || scrollLocked ? true : false;
        return res;
    }
    
    public void setOnScrollHListener(OnScrollHListener listener) {
        scrollListener = listener;
    }
    
    /**
     * 输出日志
     * 
     * @param msg
     */
    final void log(String msg) {
        Log.d("ForbiddenScrollView", msg);
    }
}
