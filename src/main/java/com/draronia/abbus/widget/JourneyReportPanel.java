/*
 * A horizontal container that shows a journey report as a header view followed by a station view.
 * showReport clears the panel and rebuilds both children from the given data. Each child is added
 * with its layout params and then has init() called. refresh passes new data to whichever child
 * already exists, so calling it before showReport does nothing.
 */
package com.draronia.abbus.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.StationItem;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

import java.util.List;

public class JourneyReportPanel extends LinearLayout {

    public JourneyStationView stationView;

    public JourneyHeaderView headerView;// 头视图

    public JourneyReportPanel(Context context) {
        super(context);
    }

    public JourneyReportPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showReport(Activity activity, JourneyReportData reportData, Station station) {
        // Clearing first keeps repeated showReport calls from stacking panels; both fields are
        // replaced with the new views.
        removeAllViews();
        addHeaderView(activity, reportData, station);
        addStationView(activity, reportData, station);
    }

    /**
     * 加载头视图
     * 
     * @param activity
     * @param reportData
     * @param station
     */
    private void addHeaderView(Activity activity, JourneyReportData reportData, Station station) {
        headerView = new JourneyHeaderView(activity, reportData, station);
        // 宽度为半个屏幕宽度减去30dp
        int width = DeviceUtil.getScreenWidth() / 2 - UiHelper.dpToPx(activity, 30);
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        addView(headerView,params);
        // init runs only after the view has been attached to this panel with its layout params.
        headerView.init();
    }

    /**
     * 加载站点视图
     * 
     * @param activity
     * @param reportData
     * @param station
     */
    private void addStationView(Activity activity, JourneyReportData reportData, Station station) {
        stationView = new JourneyStationView(activity, reportData, station);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(stationView, params);
        stationView.init();

    }

    /**
     * nearStationlist goes only to the station view; the header refreshes from the report and the
     * station alone.
     */
    public void refresh(JourneyReportData reportData, Station station, List<StationItem> nearStationlist) {
        if (headerView != null) {
            headerView.refreshView(reportData, station);
        }
        if (null != stationView) {
            stationView.refreshView(reportData, station, nearStationlist);
        }
    }

}
