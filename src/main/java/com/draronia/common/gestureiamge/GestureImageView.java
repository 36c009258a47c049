package com.draronia.common.gestureiamge;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that two fingers zoom and one finger drags, starting from how its scale type shows it.
 */
public class GestureImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector dragDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new PinchListener());
		dragDetector = new GestureDetector(context, new DragListener());
	}

	/**
	 * true fits the whole image into the view; false shows it at its own size.
	 */
	public void setLayout(boolean fitToView) {
		setScaleType(fitToView ? ScaleType.FIT_CENTER : ScaleType.CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// the gesture goes on from where the scale type put the image
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		scaleDetector.onTouchEvent(event);
		dragDetector.onTouchEvent(event);
		return true;
	}

	private class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
					detector.getFocusY());
			setImageMatrix(matrix);
			return true;
		}
	}

	private class DragListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			matrix.postTranslate(-distanceX, -distanceY);
			setImageMatrix(matrix);
			return true;
		}
	}
}
