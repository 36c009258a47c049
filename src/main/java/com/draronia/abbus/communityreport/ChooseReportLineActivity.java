/*
 * A screen that lists the buses of a chosen transfer so the user can start a journey report on one
 * of them. It also shows an entry panel while a report is unfinished. onCreate restores or builds
 * a LineSelectionState from the launching intent, binds the views, fills the list and registers a
 * broadcast receiver; onResume reloads the saved journey report and redraws the panel. Tapping a
 * row builds a JourneyReportManager whose listener, once the data is ready, opens
 * JourneyReportActivity with the journey and continue data.
 */
package com.draronia.abbus.communityreport;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.journeyreport.ContinueJourneyReportData;
import com.draronia.abbus.journeyreport.GreenTripRecordActivity;
import com.draronia.abbus.journeyreport.JourneyReportActivity;
import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportManager;
import com.draronia.abbus.transfer.TransferList;

import java.util.List;

// 选择要报告的行线界面
public class ChooseReportLineActivity extends BaseActivity {

    private RelativeLayout emptyView;
    private LinearLayout linesPanel;
    private ListView lineList;
    private BusLineAdapter lineAdapter;
    /**
     * Holds the transfer station, bus list and continue data. It is taken from
     * getLastNonConfigurationInstance when available, otherwise from the intent.
     */
    private LineSelectionState reportData;

    private LinearLayout journeyPanel; // 行程单
    private TextView lineNameView; // 行程单的线路名称
    private TextView runningStateView; // 行驶状态
    private TextView nextStationView; // 下一个站点
    private TextView reportStateView; // 下车报站状态，“报站中”或“报站结束”
    /**
     * The latest saved journey report from the favorite manager. When it is null, the panel's
     * texts are left as they are.
     */
    JourneyReportData journeyData;

    /**
     * Registered in onCreate for the ACTION_REFRESH_JOUREY_REPORT_DATA action and unregistered in
     * onDestroy before super.onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new JourneyReportReceiver(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_report_line);
        setTitle(R.string.choose_journey_report_line);
        if (!loadReportState()) {
            finish();
        } else {
            bindViews();
            initLines();
            registerReceiver(refreshReceiver, new IntentFilter("ACTION_REFRESH_JOUREY_REPORT_DATA"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the panel reflects the
        // currently saved report.
        loadJourneyData();
        updateJourneyViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private boolean loadReportState() {
        Object object = getLastNonConfigurationInstance();
        // A retained instance takes priority over the intent extras, so the state survives a
        // configuration change without rereading the intent.
        if (object != null && object instanceof LineSelectionState) {
            reportData = (LineSelectionState) object;
        } else {
            Intent intent = getIntent();
            reportData = new LineSelectionState();
            reportData.transferStation = intent
                    .getStringExtra("EXTRA_TRANSFER_STATION");
            // EXTRA_BUS_LIST may be absent, leaving buses null; initLines and updateEmptyState
            // treat null the same as an empty list.
            reportData.buses = intent
                    .getParcelableArrayListExtra("EXTRA_BUS_LIST");
            reportData.continueData = intent
                    .getParcelableExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA");
        }
        return true;
    }

    private void bindViews() {
        journeyPanel = (LinearLayout) findViewById(R.id.journeyReportEntrancePanel);
        lineNameView = (TextView) findViewById(R.id.journeyReportLineTv);
        runningStateView = (TextView) findViewById(R.id.runningStateTv);
        nextStationView = (TextView) findViewById(R.id.nextStationTv);
        reportStateView = (TextView) findViewById(R.id.journeyReportStateTv);

        emptyView = (RelativeLayout) findViewById(R.id.noChooseLinesRl);
        linesPanel = (LinearLayout) findViewById(R.id.chooseLinesLl);
        lineList = (ListView) findViewById(R.id.chooseReportLineLv);
    }

    private void initLines() {
        // Runs before the early return, so the empty panel appears even with no buses. The adapter
        // is attached only for a non-empty list, because BusLineAdapter reads buses without a null
        // check.
        updateEmptyState();

        if (reportData.buses == null || reportData.buses.size() <= 0) {
            return;
        }

        setupLineAdapter();
    }

    private void updateEmptyState() {
        if (reportData.buses == null || reportData.buses.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            linesPanel.setVisibility(View.GONE);
        } else {
            linesPanel.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadJourneyData() {
        journeyData = AbbusApplication
                .getInstance().getFavoriteManager().getJourneyReport();
    }

    final void updateJourneyViews() {
        // Panel visibility follows JourneyReportManager's static check, independent of whether
        // journeyData was loaded.
        if (JourneyReportManager.hasUnfinishedReport()) {
            journeyPanel.setVisibility(View.VISIBLE);
        } else {
            journeyPanel.setVisibility(View.GONE);
        }
        journeyPanel.setOnClickListener(new ChooseReportLineClickListener(this));
        if (journeyData != null) {
            lineNameView.setText(journeyData.busLine.getBusName());

            // Shows "已到达" (arrived) when the position is at the next or nearest station, or when
            // isServiceRunning returns true; otherwise it shows "下站开往" (heading to the next stop).
            if (journeyData.currentPosition.isAtNextStation()
                    || journeyData.currentPosition.isAtNearestStation()
                    || journeyData.isServiceRunning(this)) {
                runningStateView.setText("已到达");
            } else {
                runningStateView.setText("下站开往");
            }

            // At-next-station is tested first, so if both flags hold, the next station's name
            // wins. The fallback branch also shows the next station.
            if (journeyData.currentPosition.isAtNextStation()) {
                nextStationView.setText(journeyData.currentPosition.nextStation.stationName);
            } else if (journeyData.currentPosition.isAtNearestStation()) {
                nextStationView.setText(journeyData.currentPosition.nearestStation.stationName);
            } else {
                nextStationView.setText(journeyData.currentPosition.nextStation.stationName);
            }
            // isServiceRunning returning true maps to "报站结束", and false maps to "报站中".
            if (journeyData.isServiceRunning(this)) {
                reportStateView.setText("报站结束");
            } else {
                reportStateView.setText("报站中");
            }
        }
    }

    final void openGreenTripRecord() {
        startActivity(new Intent(this, GreenTripRecordActivity.class));
    }

    private void setupLineAdapter() {
        lineAdapter = new BusLineAdapter();
        lineList.setAdapter(lineAdapter);
        lineList.setOnItemClickListener(new ChooseReportLineItemClickListener(this));
    }

    /**
     * Backed directly by reportData.buses, using positions as item ids.
     */
    private class BusLineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reportData.buses.size();
        }

        @Override
        public Object getItem(int position) {
            return reportData.buses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses the recycled row when the ListView passes one, and inflates only when
            // convertView is null.
            if (convertView == null) {
                view = getLayoutInflater().inflate(
                        R.layout.list_item_choose_report_line, parent, false);
            } else {
                view = convertView;
            }
            TransferList.Bus bus = (TransferList.Bus) getItem(position);
            TextView lineNameTv = (TextView) view.findViewById(R.id.reportLineTv);
            // busNameDigit fills the line name view, and getBracketText fills the direction view.
            lineNameTv.setText(bus.busNameDigit);

            TextView lineDirectionTv = (TextView) view
                    .findViewById(R.id.reportLineDirectionTv);
            lineDirectionTv.setText(bus.getBracketText());
            return view;
        }
    }

    public void onLineSelected(int position) {
        String lineName = "";
        // An out-of-range position leaves lineName empty, and the manager is still started with
        // it.
        if (reportData.buses.size() > position) {
            lineName = reportData.buses.get(position).busName;
        }
        JourneyReportManager reportManager = new JourneyReportManager(
                new JourneyReportListener(), this, lineName,
                reportData.transferStation, reportData.continueData);
        // The manager reports back through the JourneyReportListener passed above, which calls
        // openJourneyReport.
        reportManager.checkAndStart();
    }

    final void openJourneyReport(JourneyReportData journeyData,
            ContinueJourneyReportData continueData) {
        Intent intent = new Intent(this, JourneyReportActivity.class);
        // Each extra is added only when non-null, so JourneyReportActivity may receive either,
        // both or neither.
        if (journeyData != null) {
            intent.putExtra("EXTRA_JOURNEY_REPORT_DATA",
                    journeyData);
        }
        if (continueData != null) {
            intent.putExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA",
                    continueData);
        }
        startActivity(intent);
    }

    private class JourneyReportListener implements JourneyReportManager.OnDataReadyListener {

        @Override
        public void onDataReady(JourneyReportData journeyData,
                ContinueJourneyReportData continueData) {
            openJourneyReport(journeyData, continueData);
        }
    }

    /**
     * The screen's input. It is read back from getLastNonConfigurationInstance in loadReportState,
     * or else filled from the EXTRA_TRANSFER_STATION, EXTRA_BUS_LIST and
     * EXTRA_CONTINUE_JOURNEY_REPORT_DATA extras.
     */
    public static class LineSelectionState {
        public String transferStation;

        public List<TransferList.Bus> buses;

        public ContinueJourneyReportData continueData;

    }
}
