/*
 * A vertical LinearLayout fed by an Adapter, with item clicks and dividers like a list. Setting an
 * adapter moves one shared data-set observer from the old adapter to the new one and posts a
 * refresh task to the handler. Drawing puts a divider above each visible child after the first and
 * another below the last child. Clicks come back to this view as the click listener and are turned
 * into child indices.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.draronia.abbus.bus.R;

public class LinearAdapterView extends LinearLayout implements View.OnClickListener {
    private Drawable dividerDrawable;
    private int dividerHeight = 1;
    private int dividerPadding = 0;
    private AdapterView.OnItemClickListener itemClickListener;

    Adapter adapter;
    private final DataSetObserver dataSetObserver = new LinearAdapterDataObserver(this);
    private Handler handler = new Handler();

    public LinearAdapterView(Context context) {
        this(context, null);
    }

    public LinearAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LinearAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        handler = new Handler();
        // android:divider is read straight from the XML attribute set as a resource id; without
        // that attribute, or with no attrs at all, R.drawable.list_divider is used.
        int resourceValue = attrs != null ? attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "divider", -1) : -1;
        if (resourceValue != -1) {
            dividerDrawable = context.getResources().getDrawable(resourceValue);
        } else {
            dividerDrawable = context.getResources().getDrawable(R.drawable.list_divider);
        }
        // Vertical orientation is required, because dividers are placed at child tops and bottoms.
        setOrientation(LinearLayout.VERTICAL);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    // 找到被点击的子view的位置，转发给OnItemClickListener
    @Override
    public void onClick(View v) {
        // The index counts every child, so it matches an adapter position only when each position
        // adds exactly one child. Both position and id get that index, and the parent argument is
        // null.
        if (itemClickListener != null) {
            for (int i = 0; i < this.getChildCount(); i++) {
                if (this.getChildAt(i) == v) {
                    itemClickListener.onItemClick(null, v, i, i);
                    return;
                }
            }
            return;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps the single observer instance from staying attached to the old
        // adapter; passing null clears the adapter and still posts a refresh.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshDividers();
    }

    final void refreshDividers() {
        // Posting rather than running means the task executes later on the handler's looper, after
        // the current call has returned.
        handler.post(new LinearAdapterRefreshTask(this));
    }

    public void setHorizonalDividers(Drawable d) {
        dividerDrawable = d;
    }

    protected int getCount() {
        return this.adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (dividerDrawable != null) {
            drawDividers(canvas);
        }
    }

    private void drawDividers(Canvas canvas) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE
                    || !shouldDrawDividerAt(i)) {
                continue;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The divider starts at the top of the child's margin area and extends dividerHeight
            // down. For example, a child top of 100 with a top margin of 10 gives a divider
            // covering 90 to 91.
            drawDivider(canvas, child.getTop() - params.topMargin);
        }
        if (shouldDrawDividerAt(size)) {
            int position = 0;
            View child = getChildAt(size - 1);
            if (child == null) {
                // If getChildAt returns null, the divider is placed just above the bottom padding.
                position = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
                        .getLayoutParams();
                position = child.getBottom() + params.bottomMargin;
            }
            drawDivider(canvas, position);
        }
    }

    private void drawDivider(Canvas canvas, int top) {
        // The divider spans the content width between the paddings, inset by dividerPadding on
        // each side.
        dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top, getWidth()
                - getPaddingRight() - dividerPadding, top + dividerHeight);
        dividerDrawable.draw(canvas);
    }

    private boolean shouldDrawDividerAt(int index) {
        // Index 0 gets no divider, so the first child has none above it. The end index, equal to
        // the child count, gets one only when at least one child exists.
        return index > 0;
    }

}
