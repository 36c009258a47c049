/*
 * When a LowCarbonActivity list comes to rest, decides whether to load more trip records, working
 * from the activity's total, dateHeaderCount, items and page fields.
 */
package com.draronia.abbus.greentrip;

import android.widget.AbsListView;

import com.draronia.abbus.ui.UiHelper;

/**
 * ListView 滚动的时候，底部自动加载下一页
 */
class LowCarbonScrollListener implements AbsListView.OnScrollListener {

    final LowCarbonActivity activity;

    LowCarbonScrollListener(LowCarbonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
                int index = this.activity.greentripListView.getLastVisiblePosition();
                if (this.activity.isLoggedIn()) {

                    if (this.activity.total == 0) {
                        this.activity.resetAndLoad();
                    } else if (index == this.activity.total + this.activity.dateHeaderCount - 1) {
                        UiHelper.showToast(this.activity.activity, "已是最后一条");
                    } else if ((index < this.activity.total + 2 + this.activity.dateHeaderCount)
                            && index == this.activity.items.size() - 1) {
                        this.activity.page++;
                        this.activity.loadTravelPage();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

}
