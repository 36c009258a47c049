/*
 * ViewGroup that arranges its visible children in an evenly spaced grid. onMeasure sizes each
 * child against the parent's size, records the largest child width and height, and wires each
 * child's click to report its index. onLayout then picks the column count whose horizontal and
 * vertical gaps are closest and places children row by row in equal cells. Measure must precede
 * layout, since layout reads the recorded maxima.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abbus.log.TraceLogger;

public class DashboardLayout extends ViewGroup implements View.OnClickListener {

    private int maxChildWidth = 0;
    private int maxChildHeight = 0;

    private ItemClickListener clickListener;

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        maxChildWidth = 0;
        maxChildHeight = 0;

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // Children are always measured AT_MOST the parent's size, whatever mode the parent gave.
        int widthSpecMode = MeasureSpec.AT_MOST;

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.AT_MOST;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode);

        int childCount = this.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.setOnClickListener(this);
            // The index counts gone children too; onClick casts this tag back to Integer.
            child.setTag(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Own size is the largest child clipped by the specs, not the size of the whole grid.
        setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec),
                resolveSize(maxChildHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        TraceLogger.debug(" l,  t,  r,  b = " + l + "," + t + "," + r + "," + b);

        int width = r - l;
        int height = b - t;
        int childCount = this.getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }

        int hSpace = 0;
        int vSpace = 0;
        int n = 1;
        int maxRows = 0;
        // E.g. 4 children of 100x100 in 400x400: n=1 gives gaps 150 and 0 (diff 150), n=2 gives 66
        // and 66 (diff 0), n=3 leaves a short row so diff 41 becomes 410, which is worse, so the
        // loop steps back to n=2.
        int lastDiff = Integer.MAX_VALUE;

        // 找到最合适的列数，使间距最合适
        while (true) {
            maxRows = (count - 1) / n + 1;
            hSpace = (width - maxChildWidth * n) / (n + 1);
            vSpace = (height - maxChildHeight * maxRows) / (maxRows + 1);

            int diff = Math.abs(vSpace - hSpace);

            if (maxRows * n != count) {
                // 当前某行未占满
                diff *= 10;
            } else if (maxChildHeight * maxRows > height || maxChildWidth * n > width) {
                // 当前列数高度或宽度超出
                diff *= 10;
            }

            if (diff < lastDiff) {
                lastDiff = diff;
                if (maxRows == 1) {
                    // A single row means more columns cannot help.
                    break;
                }
                n++;
            } else {
                // 退回一列
                n--;
                // count drops by one only so count / n + 1 equals the row count for the original
                // count; it is not used afterwards.
                count--;
                maxRows = count / n + 1;
                hSpace = (width - maxChildWidth * n) / (n + 1);
                vSpace = (height - maxChildHeight * maxRows) / (maxRows + 1);
                break;
            }
        }

        // Gaps turn negative when children outgrow the space; clamping to zero lets the cells
        // simply split the space.
        hSpace = Math.max(0, hSpace);
        vSpace = Math.max(0, vSpace);
        TraceLogger.debug("hSpace , vSpace = " + hSpace + "," + vSpace);

        // 每个图标占的宽度
        int mWidth = (width - (n + 1) * hSpace) / n;
        // In the 400x400 example each cell is (400 - 3*66) / 2 = 101 px on each axis.
        int mHeight = (height - (maxRows + 1) * vSpace) / maxRows;
        TraceLogger.debug("width , height = " + mWidth + "," + mHeight);

        int row = 0;
        int col = 0;
        int k = 0;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).getVisibility() == View.GONE) {
                continue;
            }
            row = k / n;
            col = k % n;

            // E.g. col 1 with cells of 101 and gap 66 starts at 101 + 132 = 233.
            int childl = col * mWidth + (col + 1) * hSpace;
            int childt = 0 + (row + 1) * vSpace + row * mHeight;
            // With no gap, the last column and last row stretch to width and height to absorb
            // rounding remainders.
            int childr = (hSpace == 0 && col == n -1) ? width : childl + mWidth;
            int childb = (vSpace == 0 && row == maxRows -1) ? height : childt + mHeight;

            getChildAt(i).layout(childl, childt, childr, childb);
            k++;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface ItemClickListener {
        public void onItemClick(View v, int index);
    }
}
