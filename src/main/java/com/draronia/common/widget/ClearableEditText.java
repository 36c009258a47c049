/*
 * EditText that draws a clear icon at its right edge and empties the text when that icon is
 * tapped. A spinning two-arc indicator can replace the icon via setState. setRightExtraPadding
 * keeps extra right padding only while there is text. Drawing needs clearEnabled true and
 * inhibitDraw false; inhibitDraw starts true and is package-visible.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.draronia.abbus.bus.R;

public class ClearableEditText extends EditText {

	private final int extraPadding = 50;
	private final int iconMargin = 5;
	private Drawable clearDrawable;
	private Rect clearBounds;
	private Rect drawingRect;
	boolean inhibitDraw;
	private boolean pressed;
	private boolean paddedForClear;
	private int arcAngle = 0;
	private boolean spinning = false;
	private TextWatcher textWatcher = new ClearTextWatcher(this);
	/**
	 * Read from the enable_clearable attribute with default true; the attribute-less constructor
	 * leaves it false.
	 */
	private boolean clearEnabled;
	private Paint paint;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ClearableEditText);

		clearEnabled = a.getBoolean(R.styleable.ClearableEditText_enable_clearable, true);
		init(context);
	}

	public ClearableEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		inhibitDraw = true;
		clearBounds = new Rect();
		drawingRect = new Rect();

		clearDrawable = getResources().getDrawable(R.drawable.ic_delete_normal);
		this.addTextChangedListener(textWatcher);
	}
	
	public Drawable getClearDrawable(){
		return clearDrawable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = false;
		if (clearEnabled) {
			Rect clearRect = new Rect(clearDrawable.getBounds());

			// try to increase drawable size in order to
			// increase the touch responsiveness
			clearRect.top -= 20;
			clearRect.bottom += 20;
			// Shifting both sides left by scrollX moves the icon's content-coordinate bounds into
			// the touch event's view coordinates, with a 20 px margin; e.g. bounds 400..440 with
			// scrollX 100 become 280..360.
			clearRect.left -= this.getScrollX() + 20;
			clearRect.right += 20 - this.getScrollX();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (clearRect.contains((int) event.getX(), (int) event.getY())) {
					// simulate button drawable being pressed
					clearDrawable.setState(new int[] { android.R.attr.state_pressed });
					pressed = true;
					returnValue = true;
				} else {
					returnValue = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				returnValue = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Clearing needs both the down and the up inside the area; the pressed look and
				// flag reset on every up.
				if (pressed
						&& clearRect.contains((int) event.getX(),
								(int) event.getY())) {
					setText("");
					requestFocus();
					returnValue = true;
				} else {
					returnValue = false;
				}
				clearDrawable.setState(null);
				pressed = false;
			}
		}
		// Unhandled events go to normal EditText handling; handled ones only trigger a redraw to
		// show the pressed-state change.
		if (!returnValue) {
			returnValue = super.onTouchEvent(event);
		}else{
			this.postInvalidate();
		}

		return returnValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clearEnabled && !inhibitDraw) {
			getDrawingRect(drawingRect);		
			// The icon sits 10 px in from the visible rect's right edge, centred vertically; e.g.
			// a 300x60 rect and a 32x32 icon give bounds 258,14 to 290,46.
			clearBounds.left = drawingRect.right
					- clearDrawable.getIntrinsicWidth() - 10;
			clearBounds.top = drawingRect.top
					+ (drawingRect.bottom - drawingRect.top - clearDrawable
							.getIntrinsicHeight()) / 2;
			clearBounds.right = clearBounds.left
					+ clearDrawable.getIntrinsicWidth();
			clearBounds.bottom = clearBounds.top
					+ clearDrawable.getIntrinsicHeight();

			if (!spinning) {
				clearDrawable.setBounds(clearBounds);
				clearDrawable.draw(canvas);
			} else {

				RectF rectf = new RectF(clearBounds.left, clearBounds.top,
						clearBounds.right, clearBounds.bottom);
				paint.setARGB(200, 200, 200, 200);
				paint.setStrokeWidth(5);
				// Two half-circles, bright and faint, face each other; arcAngle moves them 10
				// degrees per frame and wraps to 0 at 180, and invalidate keeps frames coming
				// while spinning.
				canvas.drawArc(rectf, arcAngle + 180, 180, false, paint);

				paint.setARGB(30, 215, 215, 215);
				canvas.drawArc(rectf, arcAngle + 0, 180, false, paint);
				arcAngle += 10;

				if (arcAngle == 180) {
					arcAngle = 0;
				}
				super.onDraw(canvas);
				invalidate();
			}
		}
	}

	/**
	 * Guarded by paddedForClear so the 50 px is added once when text appears and removed once when
	 * it empties, never stacking.
	 */
	final void setRightExtraPadding(Editable text) {
		if (TextUtils.isEmpty(text.toString())) {
			if (paddedForClear) {
				paddedForClear = false;
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight()
						- extraPadding, getPaddingBottom());
			}
		} else {
			if (!paddedForClear) {
				paddedForClear = true;
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight()
						+ extraPadding, getPaddingBottom());
			}
		}
	}

	/**
	 * Takes effect on the next draw, since no redraw is requested here.
	 */
	public void setState(boolean spinning) {
		this.spinning = spinning;
	}
}
