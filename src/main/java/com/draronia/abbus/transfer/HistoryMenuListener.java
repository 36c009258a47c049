/*
 * Panel menu handler for the history screen. Only the item with id "clear" reacts, by opening the
 * clear confirmation; the state argument is ignored.
 */
package com.draronia.abbus.transfer;

import com.draronia.common.widget.PanelItemListener;

class HistoryMenuListener implements PanelItemListener {
    final TransferHistoryActivity activity;

    HistoryMenuListener(TransferHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String id, int state) {
        // 清空记录点击事件
        if ("clear".equals(id)) {
            activity.showClearConfirm();
        }

    }
}
