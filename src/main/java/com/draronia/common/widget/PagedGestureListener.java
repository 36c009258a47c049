/*
 * Maps gestures from PagedLayout's detector onto page moves: drags scroll the layout, flings step
 * one page, and a fling or tap past the last page returns to the main screen and finishes the
 * activity. It shares currentPage and pageFlung with the owner, whose ACTION_UP handling reads
 * pageFlung right after the detector runs.
 */
package com.draronia.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagedGestureListener implements GestureDetector.OnGestureListener {
    final PagedLayout owner;

    PagedGestureListener(PagedLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (owner.currentPage == owner.getChildCount() - 1) {
            owner.returnToMain();
            owner.activity.finish();
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float arg3) {
        //防止向左滑动到超过本View的范围
        if (distanceX > 0 && owner.currentPage == owner.getChildCount() - 1)
            return false;

        //防止向右滑动到超过本View的范围
        if (distanceX < 0 && owner.currentPage == 0)
            return false;

        // A positive distanceX moves the content toward later pages; the layout's own scroll
        // position follows the drag until ACTION_UP snaps it.
        owner.scrollBy((int) distanceX, 0);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // This is set only for a fling that moves a page or leaves the last page, so the
        // following ACTION_UP still snaps after any other fling.
        owner.pageFlung = (velocityX > 0 && owner.currentPage > 0) || velocityX < 0;
        // A positive velocity is a rightward swipe, so it goes back a page; a leftward swipe goes
        // forward, or exits when already on the last page.
        if (velocityX > 0 && owner.currentPage > 0) {
            owner.scrollToPage(owner.currentPage - 1);
        } else if (velocityX < 0
                && owner.currentPage < owner.getChildCount() - 1) {
            owner.scrollToPage(owner.currentPage + 1);
        } else if (velocityX < 0
                && owner.currentPage == owner.getChildCount() - 1) {
            owner.returnToMain();
            owner.activity.finish();
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }
}
