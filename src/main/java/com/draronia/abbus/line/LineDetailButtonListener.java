/*
 * Dispatches the line detail panel's buttons by action string; an unknown action does nothing.
 * Map, collect, correct and reminder log a stats event or check a limit, then either open a screen
 * directly or first show a confirm dialog when the favorite manager says that prompt has not been
 * accepted yet. Favorites are saved or deleted through the activity's lineStore depending on the
 * button's state flag. Sharing builds its text from the server config template for the current bus
 * name, hands it to the share helper and logs the same text on a background thread.
 */
package com.draronia.abbus.line;

import android.os.Bundle;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.abbus.ui.ShareHelper;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.ButtonBar;
import com.draronia.common.widget.ChatLauncher;
import com.draronia.common.widget.PanelItemListener;

class LineDetailButtonListener implements
        PanelItemListener {

    final LineDetailActivity activity;

    LineDetailButtonListener(LineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String action, int flag) {
        if ("map".equals(action)) {
            new StatsLogger.LogTask(getClass().getSimpleName(), 3410, "view_map",
                    StatisticsStore.DEFAULT_TABLE).start();
            // 如果是特殊线路，则直接跳转到地图页面
            if (activity.isSpecialLine()) {
                activity.openLineMap();
                return;
            }
            // Ordinary lines open the map only once the see-map prompt has been confirmed; until
            // then the confirm dialog is shown instead.
            if (AbbusApplication.getInstance().getFavoriteManager()
                    .isSeeMapPromptEnsured()) {
                activity.openLineMap();
            } else {
                activity.new SeeMapConfirmDialog().showSeeMapDialog();
            }
        } else if ("collect".equals(action)) {
            // flag is the button's new state: STATE_SELECTED saves the line with the city, names,
            // code, route and selected direction index from bundleParam, and STATE_CHANGED removes
            // it by city name and bus name. Any other flag does nothing.
            if (flag == ButtonBar.STATE_SELECTED) {
                new StatsLogger.LogTask(getClass().getSimpleName(), 8,
                        "favorite_insert", StatisticsStore.DEFAULT_TABLE).start();
                activity.lineStore
                        .saveLineFavorite(
                                activity.cityId,
                                activity.bundleParam
                                        .getCityName(),
                                activity.bundleParam
                                        .getBusLine().busName,
                                activity.bundleParam
                                        .getLineName(),
                                activity.bundleParam
                                        .getLineCode(),
                                activity.bundleParam
                                        .getRouteName(),
                                activity.bundleParam
                                        .getSelectedIndex());
            } else if (flag == ButtonBar.STATE_CHANGED) {
                new StatsLogger.LogTask(getClass().getSimpleName(), 9,
                        "favorite_delete", StatisticsStore.DEFAULT_TABLE).start();
                // Delete takes the bus name from lineData, while add takes it from bundleParam.
                activity.lineStore.deleteLineFavorite(
                        activity.bundleParam.getCityName(),
                        activity.lineData.getBusLine().busName);
            }
        } else if ("correct".equals(action)) {
        	showCorrectionDialog();
        } else if ("reminder".equals(action)) { 
            // At most 10 reminders are allowed; with 10 or more already stored, a toast is shown
            // and the reminder screen is not opened.
            if (ReminderHelper.countReminders() >= 10) {
                UiHelper.showToastById(activity, R.string.reminder_enough_failed);
            } else {
                if (AbbusApplication.getInstance().getFavoriteManager().isReminderPromptConfirmed()) {
                    activity.openLineReminder();
                } else {
                    activity.new ReminderConfirmDialog().showReminderConfirmDialog();
                }
            }
        } else if ("journeyreport".equals(action)) {
            activity.onJourneyReportClick();
        } else if ("sendtofriend".equals(action)) {
            shareLine();
        }
    }
 
    private void showCorrectionDialog() {
        new StatsLogger.LogTask(getClass().getSimpleName(), 3411,
                "correct", StatisticsStore.DEFAULT_TABLE).start();
 
        // The chat launcher is created on first use and kept on the activity, so later corrections
        // reuse the same instance.
        if (activity.resultHandler == null) {
            activity.resultHandler =  new ChatLauncher(activity.activity);
        }
        
        Bundle bundle = new Bundle();
        
        // The extras carry the current bus name from lineData and must be set on the launcher
        // before openChat is called.
        bundle = ChatBundles.buildLineBundle(activity.lineData.getBusLine().busName);
        activity.resultHandler.setExtras(bundle);
        activity.resultHandler.openChat();
    }
    private void shareLine() {
    	ShareHelper.ShareData shareData = new ShareHelper.ShareData();
    	shareData.text = buildShareContent();
    	ShareHelper.share(activity.activity, shareData);
    	
    	// The share is started first on the calling thread; logging the shared text goes through
    	// the HTTP requester on a separate thread, so it cannot hold up the share.
    	new Thread(new ShareLineRunnable(this)).start();
    }
    
    /**
     * Package-private so ShareLineRunnable can rebuild the text. Both callers derive it from the
     * bus name of the line currently in lineData, so the shared and the logged text match as long
     * as that line is unchanged in between.
     */
    final String buildShareContent() {
        LineList.BusLine currentLine = activity.lineData.getBusLine();
        
        return new ServerConfigNew()
                .getShareLineDataModule(currentLine.busName);
    }
}
