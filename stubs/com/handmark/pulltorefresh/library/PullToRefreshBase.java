// Stands in for Handmark's PullToRefreshBase: a layout around one scrolling view that calls its refresh listener when pulled down from the top and let go.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** How far, in dp, the view must be pulled for a refresh. */
	private static final int PULL_DISTANCE = 60;

	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private float downY = Float.NaN;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** A pull counts only when it starts with the view scrolled to its top. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = refreshableView.canScrollVertically(-1) ? Float.NaN : event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null
				&& event.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
			listener.onRefresh(this);
		}
		return super.dispatchTouchEvent(event);
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
