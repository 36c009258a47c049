/*
 * Dispatches bottom-bar actions on the transfer detail screen by item id: paging between schemes,
 * map, sharing, favorites, reminders, journey report and the correction chat. Each branch reads or
 * changes the detail activity's shared state, mainly state.index, which selects the scheme shown.
 * Favorite handling depends on the button state the bar reports. An add can be deferred: a pending
 * action is recorded and a fetch starts when the current scheme's data is incomplete.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.ui.ShareHelper;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.common.widget.ButtonBar;
import com.draronia.common.widget.ChatLauncher;
import com.draronia.common.widget.PanelItemListener;

class TransferDetailMenuListener implements PanelItemListener {
    final TransferDetailActivity activity;

    TransferDetailMenuListener(TransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String id, int state) {
        if ("prev".equals(id)) {
            // arrowScroll moves the pager one page to the left, which is how "prev" steps to the
            // previous scheme; "next" mirrors it to the right.
            activity.viewPager.arrowScroll(View.FOCUS_LEFT);
            Analytics.logEvent(activity, "EVNET_ID_TRANSFER_DETAIL_CHANGE_SCHEME");
        } else if ("next".equals(id)) {
            activity.viewPager.arrowScroll(View.FOCUS_RIGHT);
            Analytics.logEvent(activity, "EVNET_ID_TRANSFER_DETAIL_CHANGE_SCHEME");
        } else if ("map".equals(id)) {
            new StatsLogger.LogTask(getClass().getSimpleName(), 3410, "view_map", StatisticsStore.DEFAULT_TABLE).start();
            Analytics.logEvent(activity, "EVNET_ID_TRANSFER_DETAIL_MAP");
            // The map screen receives the current detail state through fillTransferIntent.
            Intent intent = new Intent(activity, TransferMapActivity.class);
            activity.fillTransferIntent(activity.state, intent, null);
        } else if ("sendtofriend".equals(id)) {
            Analytics.logEvent(activity, "EVNET_ID_TRANSFER_DETAIL_TAB_SHARE");
            ShareHelper.ShareData shareData = new ShareHelper.ShareData();

            // Rewrites the description for sharing. Before the first "到", each "%20" becomes the
            // start label; from "到" onward, each becomes the end label. Example: "%20到%20" splits
            // into "%20" and "到%20" and becomes "起点到终点". If "到" is missing or at position 0, the
            // text is kept as is.
            String desc = activity.getCurrentDescription();
            if (!TextUtils.isEmpty(desc)) {
                String hyphen = "到";
                int pos = desc.indexOf(hyphen);
                if (pos > 0) {
                    String first = desc.substring(0, pos);
                    if (first.contains("%20")) {
                        first = first.replace("%20", "起点");
                    }
                    String second = desc.substring(pos, desc.length());
                    if (second.contains("%20")) {
                        second = second.replace("%20", "终点");
                    }
                    desc = first + second;
                }
            } else {
                // A null or empty description is shared as an empty string, so shareData.text is
                // never null.
                desc = "";

            }

            shareData.text = desc;

            // Only Beijing online queries whose current scheme has a non-empty price detail use
            // the activity's own share path; everything else goes through the generic share
            // helper.
            if (activity.isBeijing() && activity.isOnlineQuery()
                    && !TextUtils.isEmpty(activity.state.transferList.clusters.get(activity.state.index).priceDetail)) {
                activity.shareTransfer(shareData);
            } else {
                ShareHelper.share(activity, shareData);
            }

            // The SMS log runs on its own thread after sharing has started, and it reads the
            // description again when it runs.
            new Thread(new ShareTransferRunnable(this)).start();
        } else if ("collect".equals(id)) {
            Analytics.logEvent(activity, "EVNET_ID_TRANSFER_DETAIL_TAB_COLLECT");
            // SELECTED adds the current scheme as a favorite and CHANGED removes it; any other
            // state value does nothing.
            if (state == ButtonBar.STATE_SELECTED) {
                addFavorite();
            } else if (state == ButtonBar.STATE_CHANGED) {
                removeFavorite();
            }

        } else if ("reminder".equals(id)) {
            new StatsLogger.LogTask(getClass().getSimpleName(), 22, "reminder", StatisticsStore.DEFAULT_TABLE).start();
            Analytics.logEvent(activity, "EVNET_ID_TRANSFER_DETAIL_TAB_REMINDER");
            // After the user has ticked the box in the reminder prompt, the reminder starts at
            // once; until then the confirmation dialog is shown first.
            if (AbbusApplication.getInstance().getFavoriteManager().isReminderPromptConfirmed()) {
                activity.onReminderClick();
            } else {
                activity.new ReminderConfirmDialog().showConfirmDialog();
            }
        } else if ("journeyreport".equals(id)) {
            activity.onJourneyReportClick();
        } else if ("correct".equals(id)) {
            // The chat launcher is created on first use and kept on the activity for later
            // corrections.
            if (activity.chatLauncher == null) {
                activity.chatLauncher = new ChatLauncher(activity.activity);
            }
            // The correction chat receives a bundle built from the current detail state.
            Bundle bundle = ChatBundles.buildCorrectBundle(activity.state);
            activity.chatLauncher.setExtras(bundle);
            activity.chatLauncher.openChat();
        }
    }

    /**
     * Queues a stats log task, then deletes the favorite identified by the transfer list and the
     * current scheme index.
     */
    protected void removeFavorite() {
        new StatsLogger.LogTask(getClass().getSimpleName(), 9, "favorite_delete", StatisticsStore.DEFAULT_TABLE).start();
        AbbusApplication.getInstance().getBusDataManager()
                .deleteTransferFavorite(activity.state.transferList, activity.state.index);
    }

    /**
     * If the current scheme's data is incomplete while the query is online and reminders are
     * enabled, nothing is saved yet: "collect" is recorded as the pending action and a fetch task
     * starts. Otherwise the favorite is saved with the current city.
     */
    protected void addFavorite() {
        new StatsLogger.LogTask(getClass().getSimpleName(), 8, "favorite_insert", StatisticsStore.DEFAULT_TABLE).start();
        int index = activity.state.index;
        BusClusterData cluster = activity.state.getCluster(index);
        // 数据未完整，点击收藏，触发补完数据
        if (!activity.isClusterReady(cluster) && activity.isOnlineQuery() && activity.isReminderEnabled()) {
            activity.pendingAction = "collect";
            activity.startFetchTask();
        } else {
            // The raw index selects the scheme, and the effective index is passed alongside it;
            // the page title also numbers schemes from the effective index.
            AbbusApplication.getInstance().getBusDataManager()
                    .saveTransferFavorite(activity.state.transferList, activity.state.index,
                            AbbusApplication.getInstance().getFavoriteManager().getCity(), activity.state.getEffectiveIndex());
        }
    }
}
