/*
 * Lays out its children normally, then moves the child with id control to the bottom-right area of
 * the mapView child. Only measured sizes are used, so the offsets are relative to this container's
 * origin.
 */
package com.draronia.abbus.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

public class TransferMapContainer extends FrameLayout {

    public TransferMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View control = this.findViewById(R.id.control);
        if (control != null) {
            View mapView = this.findViewById(R.id.mapView);
            if (mapView != null) {
                int l = mapView.getMeasuredWidth()
                        - control.getMeasuredWidth()
                        - UiHelper
                                .dpToPx(this.getContext(), 10);
                int t = mapView.getMeasuredHeight()
                        - control.getMeasuredHeight() + UiHelper.dpToPx(getContext(), 6);
                control.layout(l, t, l + control.getMeasuredWidth(), t
                        + control.getMeasuredHeight());
            }
        }
    }

}
