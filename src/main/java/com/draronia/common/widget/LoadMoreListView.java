/*
 * A ListView with a load-more footer that starts a load when clicked or when pulled up past a
 * threshold. Dragging at the end of the list grows the footer's bottom margin, and releasing
 * beyond READY_HEIGHT calls the LoadMoreListener; a Scroller then animates the margin back to zero
 * through computeScroll. The view is its own scroll listener, so it can track totalItemCount and
 * forward events to the caller's listener. The loading flag set by startLoadMore stays true until
 * onLoadComplete clears it, and while it is set, drags do not change the footer hint.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 分页列表控件，支持滚动加载下一页和手动点击加载下一页
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 marks that no previous touch Y exists; onTouchEvent then seeds it from the current event.
     */
    private float lastY = -1;
    private Scroller scroller; // used for scroll back
    private AbsListView.OnScrollListener scrollListener; // user's scroll listener
    // the interface to trigger loading more
    private LoadMoreListener loadMoreListener;

    private LoadMoreListViewFooter footer;

    private boolean pullLoadEnabled;
    private int totalItemCount;
    private boolean footerAdded = false;

    // 底部footer是否正在加载更多数据
    private boolean loading;

    private int footerScrolling;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Calling super registers this view as the real scroll listener; the public
        // setOnScrollListener only stores the caller's listener for forwarding.
        super.setOnScrollListener(this);

        // init footer view
        footer = new LoadMoreListViewFooter(context);
    }

    // 设置适配器
    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView takes footer views into account when the adapter is set, so the footer is added
        // once before the first super.setAdapter, and later calls reuse it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    // 启动或禁用到页面底部自动加载更多功能
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            // Enabling clears the loading flag, so a load still in progress is shown in the normal
            // state.
            loading = false;
            footer.show();
            footer.setState(LoadMoreListViewFooter.STATUS_NORMAL);
            // both "pull up" and "click" will invoke load more.
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    // 加载完下一页的数据后， 通知ListView将footer设置正确的状态
    public void onLoadComplete() {
        // Acts only while loading; a call with no pending load leaves the footer state unchanged.
        if (loading) {
            loading = false;
            footer.setState(LoadMoreListViewFooter.STATUS_NORMAL);
        }
    }

    // 通知滚动监听器底部footer正在滚动
    private void notifyScrollFooter() {
        if (scrollListener instanceof LoadMoreListView.ScrollFooterListener) {
            ((LoadMoreListView.ScrollFooterListener) scrollListener)
                    .onScrollFooter(LoadMoreListView.this);
        }
    }

    // 更新底部footer高度
    private void updateFooterHeight(float delta) {
        // delta is the already damped pull. For example, a margin of 40 plus 14 gives 54, which is
        // above READY_HEIGHT 50, so the hint switches to ready; negative results are dropped by
        // footer.setBottomMargin.
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loading) {
            if (height > LoadMoreListViewFooter.READY_HEIGHT) {
                footer.setState(LoadMoreListViewFooter.STATUS_READY);
            } else {
                footer.setState(LoadMoreListViewFooter.STATUS_NORMAL);
            }
        }
        footer.setBottomMargin(height);
    }

    // 将底部footer滚动回原始位置
    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            footerScrolling = LoadMoreListView.ScrollBack.FOOTER;
            // Scrolls the margin from its current value to zero over 400 ms; invalidate starts the
            // draw pass that calls computeScroll to apply each step.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    LoadMoreListViewFooter.SCROLL_BACK_SHORT_TIME);
            invalidate();
        }
    }

    // 底部拉起加载更多开始
    final void startLoadMore() {
        // loading is set before the callback, so a listener that calls onLoadComplete
        // synchronously leaves the footer in the normal state.
        loading = true;
        footer.setState(LoadMoreListViewFooter.STATUS_LOADING);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a negative deltaY. The footer grows only when the
                // last row shown is the last row ListView reports, and it is either already
                // stretched or the finger is moving up. FOOTER_RATIO damps the pull: an upward
                // move of 18 px adds 10 px of margin.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / FOOTER_RATIO);
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture. At
                // the end of the list, it starts a load if enabled and stretched beyond
                // READY_HEIGHT, then always scrolls the footer back.
                lastY = -1; // reset
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled
                            && footer.getBottomMargin() > LoadMoreListViewFooter.READY_HEIGHT) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        // super always runs, so normal list scrolling and item clicks go on alongside the footer
        // handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Only footer scroll-backs write the margin. postInvalidate keeps frames coming until
            // the Scroller finishes, and each step notifies the caller's listener if it implements
            // ScrollFooterListener.
            if (footerScrolling == LoadMoreListView.ScrollBack.FOOTER) {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollFooter();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Overrides the platform setter so the list stays registered as its own listener; the
        // given listener only receives forwarded callbacks.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Cached for the end-of-list test in onTouchEvent; this is ListView's count, so it
        // includes the footer row.
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onScrollFooter when footer is scrolling
     */
    public interface ScrollFooterListener extends AbsListView.OnScrollListener {
        public void onScrollFooter(View listView);
    }

    /**
     * implements this interface to get load more event
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Sets the listener that startLoadMore calls.
     */
    public void setXListViewListener(LoadMoreListener l) {
        loadMoreListener = l;
    }

    /**
     * Divisor that damps finger movement into footer margin.
     */
    private static final float FOOTER_RATIO = 1.8f;

    interface ScrollBack {
        int FOOTER = 1;
    }
}
