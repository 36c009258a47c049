/*
 * A screen that lists the stations of one bus line so the user can pick where to get off,
 * returning the choice as EXTRA_TRANSFER_STATION with RESULT_OK. The line comes from a retained
 * StationState or the EXTRA_LINE_DETAIL_BUSLINE extra, and its space-separated passDepotName is
 * split into segmentNames for the list. When that string is empty, a LineSearchTask for the
 * favorite city and the line's busName fetches the line again. The callback then swaps in the
 * first result or shows the failure panel. The last station is drawn in gray and cannot be picked.
 */
package com.draronia.abbus.communityreport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.abbus.line.LineSearchTask;
import com.draronia.common.task.AsyncTaskCallback;

// 选择下车站点界面
public class ChooseReportStationActivity extends BaseActivity {

    private LinearLayout normalPanel;
    private ListView stationList;
    private RelativeLayout failPanel;
    private StationAdapter stationAdapter;
    private StationState stationState;
    private LineSearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_report_station);
        setTitle(R.string.choose_transfer_station);
        bindViews();
        if (!loadState()) {
            finish();
        } else {
            showStations();
        }
    }

    private boolean loadState() {
        Object object = getLastNonConfigurationInstance();
        if (object != null && object instanceof StationState) {
            stationState = (StationState) object;
        } else {
            Intent intent = getIntent();
            stationState = new StationState();
            stationState.busLine = intent
                    .getParcelableExtra("EXTRA_LINE_DETAIL_BUSLINE");
        }
        return true;
    }

    // 站点列表为空时重新查询线路
    private void showStations() {
        // Without a bus line there is nothing to list or search by, so the list stays empty.
        if (stationState.busLine == null) {
            return;
        }
        if (!TextUtils.isEmpty(stationState.busLine.passDepotName)) {
            // For example, "A B C" gives {"A","B","C"}, while "A  B" with two spaces gives
            // {"A","","B"}. Any segmentNames the line already had are overwritten.
            stationState.busLine.segmentNames = stationState.busLine.passDepotName
                    .split(" ");
            populateStations();
        } else {
            // TextUtils.isEmpty is true for both null and "", so either triggers a fresh search.
            searchLine();
        }
    }

    private void bindViews() {
        normalPanel = (LinearLayout) findViewById(R.id.normalLl);
        stationList = (ListView) findViewById(R.id.chooseTransferStationLv);
        failPanel = (RelativeLayout) findViewById(R.id.failContentView);
    }

    private void populateStations() {
        createAdapter();
    }

    private void createAdapter() {
        stationAdapter = new StationAdapter();
        stationList.setAdapter(stationAdapter);
        // Item clicks go to ChooseReportStationItemClickListener, built with this activity.
        stationList.setOnItemClickListener(new ChooseReportStationItemClickListener(this));
    }

    /**
     * Reads stationState.busLine.segmentNames on every call, so segmentNames must be set before
     * the adapter is attached.
     */
    private class StationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stationState.busLine.segmentNames.length;
        }

        @Override
        public Object getItem(int position) {
            return stationState.busLine.segmentNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(
                        R.layout.list_item_choose_transfer_station, parent,
                        false);
            } else {
                view = convertView;
            }
            String station = (String) getItem(position);
            TextView stationName = (TextView) view
                    .findViewById(R.id.transferStationTv);
            stationName.setText(station);
            // The last row is gray to match onStationPicked, which ignores it. Other rows are set
            // back to black because recycled rows may still carry the gray.
            if (position == this.getCount() - 1) {
                stationName.setTextColor(Color.GRAY);
            } else {
                stationName.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    private void showContent() {
        if (normalPanel != null) {
            normalPanel.setVisibility(View.VISIBLE);
        }
        if (failPanel != null) {
            failPanel.setVisibility(View.GONE);
        }
    }

    private void showFailure() {
        if (failPanel != null) {
            failPanel.setVisibility(View.VISIBLE);
        }
        if (normalPanel != null) {
            normalPanel.setVisibility(View.GONE);
        }
    }

    // 最后一站不可选
    final void onStationPicked(int position) {
        // For example, with 5 stations, position 4 returns without a result and the screen stays
        // open, while positions 0 to 3 return that station's name.
        if (position == stationState.busLine.segmentNames.length - 1) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TRANSFER_STATION", stationState.busLine.segmentNames[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Has the View-parameter signature of a click handler, and retries the line search.
     */
    public void refresh(View view) {
        searchLine();
    }

    private void searchLine() {
        // Cancels any earlier search still held in searchTask before starting a new one, such as
        // when refresh is tapped again.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new LineSearchTask(new LineSearchCallback(this,
                R.string.get_line, R.string.loading), AbbusApplication
                .getInstance().getFavoriteManager().getCity(),
                stationState.busLine.busName);
        searchTask.execute();
    }

    private class LineSearchCallback extends
            AsyncTaskCallback<LineSearchResult> {

        public LineSearchCallback(Activity context, int titleId, int messageId) {
            super(context, titleId, messageId);
        }

        @Override
        protected void onResult(
                LineSearchResult result) {
            // Codes 200 and 0 both count as success; any other code changes nothing on screen.
            if (result.result.getCode() == 200 || result.result.getCode() == 0) {
                // A null list or zero lines shows the failure panel.
                if (null == result.lineList || result.lineList.lines.size() == 0) {
                    showFailure();
                } else {
                    showContent();
                    // The first returned line replaces the current one. showStations then splits
                    // its passDepotName, or starts another search if that string is empty as well.
                    stationState.busLine = result.lineList.lines.get(0);
                    showStations();
                    if (stationState.busLine.segmentNames != null) {
                        populateStations();
                    }
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    public void onSearchError(Exception error) {
        showFailure();
    }

    /**
     * Holds the line being shown, taken from getLastNonConfigurationInstance when present.
     */
    public static class StationState {

        public LineList.BusLine busLine;
    }
}
