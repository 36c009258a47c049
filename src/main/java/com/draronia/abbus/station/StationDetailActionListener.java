/*
 * Dispatches button bar items on the station detail screen by item name: paging, map, favorites,
 * correction chat, reminders and sharing. The map, collect and correct items start a StatsLogger
 * task before acting. Sharing starts ShareStationRunnable, which calls buildShareText again on its
 * own thread.
 */
package com.draronia.abbus.station;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.abbus.ui.ShareHelper;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.common.widget.ButtonBar;
import com.draronia.common.widget.ChatLauncher;
import com.draronia.common.widget.PanelItemListener;

/** 动作监听类 */
class StationDetailActionListener implements PanelItemListener {
    final StationDetailActivity activity;

    StationDetailActionListener(final StationDetailActivity stationDetailActivity) {
        activity = stationDetailActivity;
    }

    @Override
    public void onItemSelected(String item, int pos) {
        if ("prev".equals(item)) {
            // "prev" and "next" move the view pager one page left or right.
            activity.viewPager.arrowScroll(View.FOCUS_LEFT);
        } else if ("next".equals(item)) {
            activity.viewPager.arrowScroll(View.FOCUS_RIGHT);
        } else if ("map".equals(item)) {
            // 记录进入站点详情界面<地图>界面的枚举类型
            new StatsLogger.LogTask(getClass().getSimpleName(), 3410, "view_map", StatisticsStore.DEFAULT_TABLE).start();
            // The map opens directly in online search mode or once the user has confirmed the
            // see-map prompt; otherwise the confirmation dialog is shown.
            if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
                activity.openStationMap();
            } else if (AbbusApplication.getInstance().getFavoriteManager().isSeeMapPromptEnsured()) {
                activity.openStationMap();
            } else {
                activity.new SeeMapConfirmDialog().show3();
            }
        } else if ("collect".equals(item)) {
            // STATE_SELECTED adds the favorite and STATE_CHANGED removes it; any other state does nothing.
            if (pos == ButtonBar.STATE_SELECTED) {
                new StatsLogger.LogTask(getClass().getSimpleName(), 8, "favorite_insert", StatisticsStore.DEFAULT_TABLE)
                        .start();
                // Maps the station type to the favorite source: type 0 gives 1, type 1 gives 2,
                // and any other type gives 0.
                int fromType;
                if (activity.stationData.getCurrentStation().getType() == 0) {
                    fromType = 1;
                } else if (activity.stationData.getCurrentStation().getType() == 1) {
                    fromType = 2;
                } else {
                    fromType = 0;
                }

                activity.cityManager.saveStationFavorite(activity.stationData.stations,
                        activity.stationData.stationIndex, activity.cityName, fromType);
            } else if (pos == ButtonBar.STATE_CHANGED) {
                new StatsLogger.LogTask(getClass().getSimpleName(), 9, "favorite_delete", StatisticsStore.DEFAULT_TABLE)
                        .start();
                activity.cityManager.deleteStationFavorite(activity.stationData.stations,
                        activity.stationData.stationIndex);
            }
        } else if ("correct".equals(item)) {
            // 记录进入站点详情界面<纠错>界面的枚举类型
            new StatsLogger.LogTask(getClass().getSimpleName(), 3411, "correct", StatisticsStore.DEFAULT_TABLE).start();
            // The chat launcher is created once and kept on the activity for later taps.
            if (activity.activityResultListener == null) {
                activity.activityResultListener = new ChatLauncher(activity);
            }

            // The bundle for the current station name is stored on the activity before it is set
            // as the chat extras.
            activity.stateBundle = ChatBundles.buildStationBundle(activity.stationData
                    .getCurrentStation().stationName);
            activity.activityResultListener.setExtras(activity.stateBundle);
            activity.activityResultListener.openChat();
        } else if ("reminder".equals(item)) {
            // 保证登录
            if (AbbusApplication.getInstance().getFavoriteManager().isLoggedIn()) {
                // For a logged-in user the item toggles: an existing reminder goes to
                // onReminderChanged, otherwise addReminder runs. A user who is not logged in gets
                // the confirm dialog.
                if (activity.isReminderSet()) {
                    activity.onReminderChanged();
                } else {
                    activity.addReminder();
                }
            } else {
                activity.new ReminderConfirmDialog().show2();
            }
        } else if ("sendtofriend".equals(item)) {
            ShareHelper.ShareData data = new ShareHelper.ShareData();
            data.text = buildShareText();

            ShareHelper.share(activity, data);

            // The share sheet opens first; logging the text runs on a separate thread.
            new Thread(new ShareStationRunnable(this)).start();
        }
    }

    /**
     * Builds the share text from the current station's name through ServerConfigNew. The
     * background logger reads whichever station is current when it runs.
     */
    final String buildShareText() {
        Station station = activity.stationData.getCurrentStation();
        return new ServerConfigNew().getShareStationDataModule(station.stationName);
    }
}
