/*
 * Horizontal dashed line along the top edge of the view, 2dp thick with 2dp dashes and gaps, in a
 * colour taken from the dashedline styleable or black if it is unset.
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
import com.draronia.abbus.ui.UiHelper;

public class DashedLineView extends View {

    private Paint paint = null;
    private Path path = null;
    private PathEffect dashEffect = null;
    private boolean drawn = false;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.dashedline);
        // Index 0 of R.styleable.dashedline; the TypedArray is recycled right after, so every
        // attribute must be read before that call.
        int color = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();

        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(UiHelper.dpToPx(getContext(), 2));
        float[] intervals = new float[] {
                UiHelper.dpToPx(getContext(), 2),
                UiHelper.dpToPx(getContext(), 2),
                UiHelper.dpToPx(getContext(), 2),
                UiHelper.dpToPx(getContext(), 2)
        };

        // The 1dp phase shifts where the on/off pattern starts along the path.
        dashEffect = new DashPathEffect(intervals,
                UiHelper.dpToPx(getContext(), 1));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Path and effect are set once, from the measured width at the first draw; later draws
        // repaint that same path, so a change of width afterwards does not change the line's
        // length.
        if (!drawn) {
            drawn = true;
            path.moveTo(0, 0);
            path.lineTo(getMeasuredWidth(), 0);

            paint.setPathEffect(dashEffect);
            canvas.drawPath(path, paint);
        } else {

            canvas.drawPath(path, paint);
        }

    }

}
