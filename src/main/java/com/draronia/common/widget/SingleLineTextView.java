/*
 * A TextView that, after normal measuring, narrows itself so it ends rightSpaceWidth pixels short
 * of the display's right edge, using its position in the window. The onDraw and onLayout overrides
 * only call super.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

public class SingleLineTextView extends TextView {
    private int rightSpaceWidth;


    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SingleLineTextView(Context context) {
        super(context);
    }


    public SingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int location[] = new int[2];
        this.getLocationInWindow(location);
        // For example, with a 1080 px display, the view at x = 200 and rightSpaceWidth 80, a
        // measured width above 800 is cut to 800, still bounded by the width spec through
        // resolveSize.
        int maxWidth = ((WindowManager) (getContext().getSystemService("window")))
                .getDefaultDisplay().getWidth();
        if (this.getMeasuredWidth() > maxWidth - rightSpaceWidth - location[0]) {
            setMeasuredDimension(
                    this.resolveSize(maxWidth - location[0] - rightSpaceWidth, widthMeasureSpec),
                    this.resolveSize(this.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    public void setRightSpaceWidth(int width) {
        rightSpaceWidth = width;
    }


    public int getRightSpaceWidth() {
        return rightSpaceWidth;
    }

}
