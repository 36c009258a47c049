/*
 * An ImageView that works as a checkbox. It handles its own clicks, flips a boolean, swaps between
 * the checked and unchecked drawables and then notifies a listener. The drawables and the starting
 * state come from styled attributes, and setChecked changes the state without notifying.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.draronia.abbus.bus.R;

public class MyCheckBox extends ImageView implements View.OnClickListener {
    CheckedChangeListener checkedChangeListener;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private boolean checked = false;

    public MyCheckBox(Context context) {
        super(context);
        initAttributes();
        initView();
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyCheckBox);
        // Index 0 is the checked drawable, index 1 the unchecked one, and index 2 the initial
        // checked flag, which defaults to false.
        checkedDrawable = array.getDrawable(0);
        uncheckedDrawable = array.getDrawable(1);
        checked = array.getBoolean(2, false);
        array.recycle();
        initAttributes();
        initView();
    }

    private void initAttributes() {
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyCheckBox, defStyle, 0);
        checkedDrawable = array.getDrawable(0);
        uncheckedDrawable = array.getDrawable(1);
        checked = array.getBoolean(2, false);
        array.recycle();
        initAttributes();
        initView();
    }

    private void initView() {
        // Because the view is its own click listener, an outside call to setOnClickListener
        // replaces the toggling.
        setOnClickListener(this);
        updateImage();
    }

    private void updateImage() {
        // The image changes only when both drawables exist. The one-argument constructor sets
        // neither, so that view keeps whatever image it already had.
        if (checkedDrawable != null && uncheckedDrawable != null) {
            Drawable drawable = checked ? checkedDrawable : uncheckedDrawable;
            setImageDrawable(drawable);
        }
        invalidate();
    }

    public void setOnCheckedChangeListener(CheckedChangeListener l) {
        checkedChangeListener = l;
    }

    @Override
    public void onClick(View v) {
        // State and image update before the listener runs, so the listener sees the new value.
        checked = !checked;
        updateImage();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(v, checked);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateImage();
    }

    public static interface CheckedChangeListener {
        void onCheckedChanged(View v, boolean checked);
    }
}
