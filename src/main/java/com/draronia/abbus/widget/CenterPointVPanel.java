/*
 * Vertical, horizontally centred linear layout whose subclasses decide where each child's centre
 * goes: after the normal layout pass every child is moved so its centre sits at
 * getChildCenterY(i), and the panel's height is derived from getCount() and
 * getViewCenterIntervalPX().
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.draronia.abbus.ui.UiHelper;

public abstract class CenterPointVPanel extends LinearLayout {

    public CenterPointVPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void initLayout() {
        // 垂直方向
        setOrientation(VERTICAL);
        // 水平居中
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 测量本控件需要的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width and sets the height to dpToPx(100 + (count - 1) * interval);
        // for 3 children 50 apart that is 200dp.
        setMeasuredDimension(getMeasuredWidth(),
                dpToPx(100 + (getCount() - 1) * getViewCenterIntervalPX()));
    }

    protected int dpToPx(int dp) {
        return UiHelper.dpToPx(getContext(), dp);
    }

    /**
     * 按各子控件的中心点重新定位其垂直位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for(int i = 0 ; i < getChildCount() ; i++){
            View child = getChildAt(i);
            int left = child.getLeft();
            int top = getChildCenterY(i) - child.getMeasuredHeight() / 2 ;
            child.layout(left, top, (left + child.getMeasuredWidth()), top + child.getMeasuredHeight());
        }
    }

    protected abstract int getChildCenterY(int index);
    protected abstract int getViewCenterIntervalPX();
    protected abstract int getCount();
}
