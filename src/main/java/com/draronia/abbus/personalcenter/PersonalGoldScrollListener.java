/*
 * Pages the coin list in PersonalGoldActivity once scrolling stops, for logged-in users only and
 * with no tab check. It compares the last visible position with totalCount, dayHeaderCount and the
 * size of items, and advances page.
 */
package com.draronia.abbus.personalcenter;

import android.widget.AbsListView;

import com.draronia.abbus.ui.UiHelper;

class PersonalGoldScrollListener implements AbsListView.OnScrollListener {
    final PersonalGoldActivity activity;

    PersonalGoldScrollListener(PersonalGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {

        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            int lastPosition = this.activity.listView.getLastVisiblePosition();
            if (this.activity.isLoggedIn()) {
                // With totalCount 0, the listener calls reload instead of paging and returns.
                if (this.activity.totalCount == 0) {
                    // 执行加载
                    this.activity.reload();
                    return;
                }
                // The end is totalCount + 1 + dayHeaderCount: for example, 30 items with 4 day
                // headers end at 35 and show the last-item toast. If 20 items are loaded and the
                // last visible position is 20, the next page is fetched.
                if (lastPosition == this.activity.totalCount + 1
                        + this.activity.dayHeaderCount) {
                    UiHelper.showToast(this.activity, "已是最后一条");
                } else if ((lastPosition < this.activity.totalCount + 1 + this.activity.dayHeaderCount)
                        && (lastPosition == this.activity.items.size())) {
                    this.activity.page += 1;
                    this.activity.loadCoinPage();
                }

            }
            break;

        }
    }
}
