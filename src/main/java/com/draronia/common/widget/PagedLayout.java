/*
 * Horizontal pager that lays its children side by side, each a full layout width wide, and moves
 * between them by scrolling itself. Touches go first to a gesture detector whose listener drags
 * and flings pages; on ACTION_UP, unless a fling already chose a page, the layout snaps to the
 * nearest one. Moves animate through a Scroller stepped in computeScroll, and each target page
 * goes to the optional PageChangeListener.
 */
package com.draronia.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;

public class PagedLayout extends ViewGroup {
	Activity activity;
	int currentPage = 0;
	boolean pageFlung = false;

	private GestureDetector gestureDetector;

	private Scroller scroller;

	interface PageChangeListener {
		void onPageChanged(int page);
	}

	private PageChangeListener pageListener;

	public PageChangeListener getListener() {
		return pageListener;
	}

	public void setListener(PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * An Activity is required because leaving the last page finishes it.
	 */
	public PagedLayout(Activity context) {
		super(context);
		this.activity = context;
		initHelpers();
	}

	private void initHelpers() {
		scroller = new Scroller(activity);
		gestureDetector = new GestureDetector(activity, new PagedGestureListener(this));
	}

	final void returnToMain() {
		String cityName = AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity();
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("city", cityName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		AbbusApplication.getInstance().getFavoriteManager().setGuidePageShown(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			// Child i is shifted right by i widths. With a width of 480, page 2 spans 960 to
			// 1440.
			child.layout(i * getWidth(), 0, (i + 1) * getWidth(), b - t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Must run before the switch so that onFling can set pageFlung for this same ACTION_UP.
		gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (!pageFlung) {
					snapToNearestPage();
				}
				pageFlung = false;
				break;
		}
		return true;
	}

	private void snapToNearestPage() {
		// Adds half a width before dividing so it rounds to the closest page: at width 480,
		// scrollX 700 gives 940/480 = page 1, and scrollX 730 gives 970/480 = page 2.
		int whichPage = (getScrollX() + (getWidth() / 2)) / getWidth();

		if (whichPage > getChildCount() - 1)
			whichPage = getChildCount() - 1;

		scrollToPage(whichPage);
	}

	final void scrollToPage(int whichPage) {
		// The offset is taken from the current scroll position, so moving from scrollX 700 to page
		// 2 at width 480 animates 260 pixels.
		int dx = (whichPage * getWidth() - getScrollX());
		currentPage = whichPage;
		if (pageListener != null) {
			pageListener.onPageChanged(whichPage);
		}
		scroller.startScroll(getScrollX(), 0, dx, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}
}
