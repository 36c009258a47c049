/*
 * Pages the coin list in PersonalCenterActivity once scrolling stops. Only the idle state is
 * handled, and only for a logged-in user whose my_gold tab is checked. It reads the activity's
 * totalCount, dateGroupCount and coinItems fields and advances page.
 */
package com.draronia.abbus.personalcenter;

import android.widget.AbsListView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

class PersonalCenterScrollListener implements AbsListView.OnScrollListener {
    final PersonalCenterActivity activity;

    PersonalCenterScrollListener(PersonalCenterActivity activity) {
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
            if ((this.activity.isLoggedIn())
                    && this.activity.tabGroup.getCheckedRadioButtonId() == R.id.my_gold) {
                // With totalCount 0, the listener calls reloadCoins instead of paging and returns.
                if (this.activity.totalCount == 0) {
                    // 执行加载
                    this.activity.reloadCoins();
                    return;
                }
                // The end position is totalCount + 1 + dateGroupCount: for example, 25 items in 3
                // date groups end at 29, which shows the last-item toast. If 20 coinItems are
                // loaded and the last visible position is 20, page is incremented and loadCoins
                // runs. Any other position does nothing.
                if (lastPosition == this.activity.totalCount + 1
                        + this.activity.dateGroupCount) {
                    UiHelper.showToast(this.activity, "已是最后一条");
                } else if ((lastPosition < this.activity.totalCount + 1 + this.activity.dateGroupCount)
                        && (lastPosition == this.activity.coinItems.size())) {
                    this.activity.page += 1;
                    this.activity.loadCoins();
                }

            }
            break;

        }
    }

}
