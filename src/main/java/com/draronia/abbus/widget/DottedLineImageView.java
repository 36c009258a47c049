/*
 * Image view that paints a dashed vertical line over its image on each draw, with 4dp dashes and
 * gaps.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draronia.abbus.ui.UiHelper;

public class DottedLineImageView extends ImageView {
	private Paint paint = new Paint();
	private Path path = new Path();
	/**
	 * Field initializers run after the ImageView constructor has stored the context, so
	 * getContext() works here; all four intervals are 4dp, alternating dash and gap, starting at
	 * phase 1.
	 */
	private PathEffect dashEffect = new DashPathEffect(new float[] {
			UiHelper.dpToPx(getContext(), 4), UiHelper.dpToPx(getContext(), 4),
			UiHelper.dpToPx(getContext(), 4), UiHelper.dpToPx(getContext(), 4) }, 1);

	public DottedLineImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DottedLineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first so the line appears on top of it.
		super.onDraw(canvas);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.GRAY);
		// Stroke width is 3dp; style, colour and width are set again on every draw.
		paint.setStrokeWidth(UiHelper.dpToPx(getContext(), 3));
		// Draws a grey 3dp dashed vertical line over the image, at its horizontal centre, using
		// the view's own width and height in local canvas coordinates.
		path.moveTo(getWidth() / 2, 0);
		path.lineTo(getWidth() / 2, getHeight());
		paint.setPathEffect(dashEffect);
		canvas.drawPath(path, paint);
	}
}
