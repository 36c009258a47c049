/*
 * Relative layout that claims every touch event in onInterceptTouchEvent, so its child views never
 * get touches and the layout's own onTouchEvent and click handling receive them instead.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BaiduAdContainer extends RelativeLayout {
    public BaiduAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BaiduAdContainer(Context context) {
        super(context);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
    
}
