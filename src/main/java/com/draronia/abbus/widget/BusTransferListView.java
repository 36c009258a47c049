/*
 * Adapter-backed list of transfer segments that draws in a left gutter beside its rows. After the
 * rows are drawn, drawDividers joins each non-foot row from the second onward to an earlier row
 * with a vertical stroke between their title centres, and drawIcons centres each item's icon in
 * the gutter beside its title. The constructor creates the gutter by widening the left padding,
 * and both passes centre on getPaddingLeft(). Rows are matched to adapter items by index, so child
 * i must show adapter item i.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.segment.BusTransferItem;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.LinearAdapterView;

public class BusTransferListView extends LinearAdapterView {
    
    private Paint paint = new Paint();;
    private int lineWidth; // 线条宽度
    private int iconHeight;
    private int indentWidth; // 缩进距离
    private int basePaddingLeft; // 基础水平方向填充

    public BusTransferListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BusTransferListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        lineWidth = UiHelper.dpToPx(context, 3);
        iconHeight = getResources().getDrawable(R.drawable.icon_seg_up).getIntrinsicHeight();
        indentWidth = UiHelper.dpToPx(context, 40);
        basePaddingLeft = getPaddingLeft();
        // Adds the 40dp indent to the left padding so the rows start right of the gutter; from
        // here on getPaddingLeft() returns gutter plus original padding, and the line and icon x
        // positions are centred on that value.
        setPadding(basePaddingLeft + indentWidth, getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
        
    }

    
    public BusTransferListView(Context context) {
        this(context, null);
    }
    
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(getChildCount() > 0) {
            drawDividers(canvas);
            drawIcons(canvas);
        }
    }
    
    private void drawDividers(Canvas canvas) {
        final int count = getChildCount();
        Adapter adapter = getAdapter();
        
        for (int i = 1; i < count ; i++) {
            // 脚的前面一个线条不绘制
            if(((BusTransferItem)adapter.getItem(i)).isFoot()) {
                continue;
            }

            // The stroke starts at the child chosen by shouldDrawDividerAt, which is two rows up
            // when the row just above has type 0.
            final View topChild = getChildAt(shouldDrawDividerAt(i));
            final View bottomChild = getChildAt(i);

            // Centres the stroke in the gutter: with lineWidth 6px and getPaddingLeft() 80px, x =
            // (80 - 6) / 2 = 37 in integer arithmetic; the end point sits 1dp further right.
            float x = (getPaddingLeft() - lineWidth) / 2;
            float startY = topChild.getTop()
                    + topChild.findViewById(R.id.title_container).getHeight()
                    / 2;
            float endX = x + UiHelper.dpToPx(getContext(), 1);
            float endY = bottomChild.getTop() + bottomChild
                    .findViewById(R.id.title_container).getHeight() / 2;

            BusTransferItem topItem = (BusTransferItem) getAdapter().getItem(i - 1);
            BusTransferItem bottomItem = (BusTransferItem) getAdapter().getItem(i);
            // reset() clears the dash effect and grey colour set for an earlier row, so rows after
            // a foot item go back to a solid blue stroke.
            paint.reset();
            paint.setColor(getContext().getResources().getColor(
                        R.color.blue_transfer_detail_line));

            // When the item directly above row i is a foot, the stroke is grey and dashed, 5px on
            // and 5px off, with phase 1.
            if (topItem.isFoot()) {
                DashPathEffect effect = new DashPathEffect(new float[] { 5, 5,
                        5, 5 }, 1);
                paint.setPathEffect(effect);
                paint.setColor(Color.GRAY);
            } 

            paint.setAntiAlias(true);
            
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, startY, endX, endY, paint);
        }
    }
    
    /**
     * Returns the child index the stroke to currentIndex starts from: currentIndex - 2 when the
     * item above has type 0 (for 3 that gives 1), otherwise currentIndex - 1, and -1 with a logged
     * message when that type-0 item is the first one.
     */
    private int shouldDrawDividerAt(int currentIndex) {
        int res;
        Adapter adapter = getAdapter();
        BusTransferItem currentItem = null;
        BusTransferItem topItem = null;
        
        currentItem = (BusTransferItem)adapter.getItem(currentIndex);
        DebugLogger.logFlagDetail(currentItem.isFoot(), 
                "index　type is foot" + currentIndex);
        
        topItem = (BusTransferItem)adapter.getItem(
                currentIndex - 1);
        
        if(topItem.type == 0) {
            if(currentIndex - 2 >= 0) {
                res = currentIndex - 2;
            } else {
                res = -1;
                DebugLogger.logFlag(false, "数据错误：currentIndex = " + currentIndex);
            }
        } else {
            res = currentIndex - 1;
        }
        return res;
    }
    
    private void drawIcons(Canvas canvas) {
        canvas.save();
        Adapter adapter = getAdapter();
        for (int i = 0; i < adapter.getCount(); ++i) {
            BusTransferItem item = (BusTransferItem)adapter.getItem(i);
            Drawable drawable = item.getIcon(getContext());
            View itemView = getChildAt(i).findViewById(R.id.title_container);
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Rect r = new Rect();
            // Centres the icon in the gutter and on the title's height: with getPaddingLeft() 80,
            // w 30, title height 60 and h 30, the rect starts 25px from the left and 15px below
            // the row's top.
            r.left = (getPaddingLeft() - w) / 2;
            r.top = getChildAt(i).getTop()
                    + (itemView.getHeight() - h) / 2;
            r.bottom = r.top + h;
            r.right = r.left + w;
            drawable.setBounds(r);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

}
