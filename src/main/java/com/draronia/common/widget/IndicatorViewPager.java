/*
 * A ViewPager that paints arrow drawables over its pages: a left arrow when an earlier page exists
 * and a right arrow when a later one exists. Both touch handlers return false without calling
 * super, so user drags do not turn pages and paging must be driven from code.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.draronia.abbus.bus.R;

public class IndicatorViewPager extends ViewPager {
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private int drawableWidth;
    private int drawableHeight;
    private boolean showIndicator = true;

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable is read as the left drawable and index 1 as the right; recycle
        // must come after both reads.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorViewPager);

        leftDrawable = array.getDrawable(0);
        rightDrawable = array.getDrawable(1);
        array.recycle();

        // Both arrows are sized from the left drawable, so a right drawable of another size is
        // scaled to it.
        drawableWidth = leftDrawable.getIntrinsicWidth();
        drawableHeight = leftDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (getAdapter() != null) {
            Rect dstRect = new Rect();
            // getDrawingRect includes the scroll offset, so the arrows stay at the visible edges
            // while the pager scrolls sideways; drawing after super.draw puts them above page
            // content.
            getDrawingRect(dstRect);

            if (getCurrentItem() > 0 && leftDrawable != null && showIndicator) {
                // Centred vertically: with a 400 px high rect and a 40 px drawable, top is rect
                // top + 180 and bottom is rect top + 220.
                leftDrawable.setBounds(dstRect.left,
                        dstRect.top + (dstRect.height() - drawableHeight) / 2,
                        dstRect.left + drawableWidth,
                        dstRect.top + (dstRect.height() + drawableHeight) / 2);
                leftDrawable.draw(canvas);
            }
            if (getCurrentItem() < (getAdapter().getCount() - 1) && rightDrawable != null
                    && showIndicator) {
                rightDrawable.setBounds(dstRect.right - drawableWidth,
                        dstRect.top + (dstRect.height() - drawableHeight) / 2,
                        dstRect.right,
                        dstRect.top + (dstRect.height() + drawableHeight) / 2);
                rightDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setIsShowIndicator(boolean is) {
        showIndicator = is;
    }

    public boolean getIsShowIndicator() {
        return showIndicator;
    }
}
