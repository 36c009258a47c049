/*
 * Dashed horizontal divider along the top edge of the view, 5px thick and light grey by default,
 * with dash and gap lengths from the DivderView styleable or 3 and 2 when absent.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.draronia.abbus.bus.R;

public class DivderView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();
    private PathEffect dashEffect = new DashPathEffect(new float[] { 3, 2 }, 1);
    private int color = Color.LTGRAY;
    private boolean drawn = false;

    public DivderView(Context context) {
        super(context);
        initPaint();
    }

    public DivderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.DivderView);
        // Integer attributes 0 and 1 give the dash and gap lengths in pixels, used unscaled; the
        // one-argument constructor keeps the 3/2 pattern from the field initializer.
        int f1 = array.getInteger(0, 3);
        int f2 = array.getInteger(1, 2);
        array.recycle();
        dashEffect = new DashPathEffect(new float[] { f1, f2 }, 1);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colour, path and effect are applied on the first draw only; every later draw just
        // repaints the stored path.
        if (!drawn) {
            drawn = true;
            paint.setColor(color);
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            paint.setPathEffect(dashEffect);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The colour reaches the paint only on the first draw and no redraw is requested here, so it
     * has to be set before the view is first drawn.
     */
    public void setColor(int color) {
        this.color = color;
    }

}
