/*
 * Shows a user's green-trip totals and a paged list of trip records grouped under date headers.
 * onCreate reads the GetGreenUserResult from the "EXTRA_GREEN_USER" extra, binds the views and
 * calls updateView, which chooses between the join prompt and the record list. When the carbon
 * total is positive, page one is requested through TravelResultListTask, and LoadTravelCallback
 * appends each page to items. LowCarbonScrollListener reads page, total, dateHeaderCount and items
 * to decide when to request the next page.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.abbus.personalcenter.ListItemFactory;
import com.draronia.abbus.personalcenter.MyBusCoinTitleItem;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 绿色出行行程
 */
public class LowCarbonActivity extends BaseActivity {

    private LinearLayout lowcarbonInfoLayout;// 绿色出行行程界面
    private LinearLayout carbonJoinLayout;// 加入绿色出行界面
    private LinearLayout showListLayout;// 绿色出行历史记录界面

    private TextView tripNumTextView; // 旅行次数
    private TextView tripCarbonCountTextView; // 旅行减碳
    private TextView currentCarbonTextView; // 当前碳币
    private TextView currentCarbonUnitTextView;// 当前碳币单位
    private TextView tripCarbonCountUnitTextView;// 旅行减碳单位

    ListView greentripListView;

    private GetGreenUserResult greenUserResult;// 个人绿色出行信息

    /**
     * Holds both MyBusCoinTitleItem date headers and UserTravelResult rows in display order; the
     * adapter casts every entry to ListItemFactory.
     */
    List<Object> items = new ArrayList<Object>();// 记录列表
    private TravelListAdapter adapter;
    /**
     * This activity, used as the Context for tasks, toasts and row views, including from the inner
     * classes and the scroll listener.
     */
    Activity activity = LowCarbonActivity.this;
    /**
     * Next page to request, counted from 1; the scroll listener increments it before each further
     * load.
     */
    int page = 1;
    /**
     * Record count reported by the server; 0 means nothing has been loaded yet, which makes the
     * scroll listener reload from page one.
     */
    int total = 0;
    private int pageSize = 10;
    /**
     * Date of the last row appended, as yyyy-MM-dd. It starts at today, so a first record from
     * another day differs from it and gets a header.
     */
    private String lastDate = DateUtil.formatCurrentTime("yyyy-MM-dd");
    /**
     * Number of date headers in items; the scroll listener adds it to total to map list positions
     * to record counts.
     */
    int dateHeaderCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greentrip_page_lowcarbonl);
        setTitle(R.string.greentrip_title_lowcarbon);

        readGreenUserExtra();

        bindViews();
        updateView();
    }

    private void readGreenUserExtra() {
        greenUserResult = getIntent().getParcelableExtra("EXTRA_GREEN_USER");
    }

    final void loadTravelPage() {
        if (DeviceUtil.isNetworkAvailable()) {
            TaskCallback<UserTravelResultList> callback = new LoadTravelCallback(activity,
                    R.string.greentrip_get_lowcarbon_info, R.string.loading);
            new TravelResultListTask(callback, page, pageSize).execute();
        } else {
            UiHelper.showToastById(activity, R.string.check_net_work);
        }
    }

    private void bindViews() {
        tripNumTextView = (TextView) findViewById(R.id.tripNumTv);
        tripCarbonCountTextView = (TextView) findViewById(R.id.tripCarbonCountTv);
        currentCarbonTextView = (TextView) findViewById(R.id.currentCarbonTv);
        currentCarbonUnitTextView = (TextView) findViewById(R.id.currentCarbonUnitTv);
        tripCarbonCountUnitTextView = (TextView) findViewById(R.id.tripCarbonCountUnitTv);

        carbonJoinLayout = (LinearLayout) findViewById(R.id.carbonJoinLl);
        showListLayout = (LinearLayout) findViewById(R.id.showListViewLl);
        lowcarbonInfoLayout = (LinearLayout) findViewById(R.id.lowcarbonInfoLl);

        greentripListView = (ListView) findViewById(R.id.greentrip_listView);
    }

    /**
     * Signed out, or signed in without a green-user extra, only the join layout is shown. Signed
     * in with an extra, the summary fields are filled and the list is shown only when the carbon
     * total is positive.
     */
    private void updateView() {
        // The positive-total branch calls setupAdapter again. Results go to whichever adapter the
        // field holds at that moment, and both adapters read the same items list.
        setupAdapter();
        lowcarbonInfoLayout.setVisibility(View.VISIBLE);

        if (isLoggedIn()) {
            if (greenUserResult != null) {
                tripNumTextView.setText(ValueFormatter.formatFloat(greenUserResult.getRatio()));
                tripCarbonCountTextView.setText(ValueFormatter.formatCompact(greenUserResult
                        .getExtra()));
                if (greenUserResult.getExtra() > 0) { // 减碳量大于0 展示旅行记录
                    tripCarbonCountUnitTextView.setText(ValueFormatter.weightUnit(greenUserResult
                            .getExtra()));

                    showListLayout.setVisibility(View.VISIBLE);
                    resetAndLoad();
                    setupAdapter();
                } else { // 还没旅行记录
                    // A total of zero or less gets a fixed unit label instead of one chosen by
                    // ValueFormatter.weightUnit.
                    tripCarbonCountUnitTextView.setText("千克");
                    carbonJoinLayout.setVisibility(View.VISIBLE);
                    showListLayout.setVisibility(View.GONE);
                }

                currentCarbonTextView
                        .setText(ValueFormatter.formatCompact(greenUserResult.getPending()));
                currentCarbonUnitTextView.setText(ValueFormatter.weightUnit(greenUserResult
                        .getPending()));

            } else { // 还没参加绿色出行计划
                showListLayout.setVisibility(View.GONE);
                carbonJoinLayout.setVisibility(View.VISIBLE);
            }
        } else {
            carbonJoinLayout.setVisibility(View.VISIBLE);
            showListLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Appends one page of records, inserting a header before each record whose day differs from
     * the previous one. Example: with no headers yet, records dated today, today and an earlier
     * day D produce "今日", two rows, a header for D and one row, leaving dateHeaderCount at 2.
     */
    private void addTravelResults(UserTravelResultList travelResultList) {
        for (int i = 0; i < travelResultList.items.size(); i++) {
            UserTravelResult result = travelResultList.items.get(i);
            // Keeps the part before the first space, expecting "yyyy-MM-dd ..." timestamps; date
            // must be non-null.
            String date = result.date.split(" ")[0];

            // Only the first record of a load with no headers yet can get the "今日" header. Setting
            // lastDate here keeps the check below from adding a second header for the same day.
            if (i == 0 && isToday(date) && dateHeaderCount == 0) {
                items.add(new MyBusCoinTitleItem("今日"));
                lastDate = date;
                dateHeaderCount++;
            }

            if (!lastDate.equals(date)) {
                lastDate = date;
                dateHeaderCount++;

                items.add(new MyBusCoinTitleItem(formatDate(date)));
            }

            items.add(result);

        }
    }

    private boolean isToday(String dateVal) {
        String date = DateUtil.formatCurrentTime("yyyy-MM-dd");
        return date.equals(dateVal);
    }

    /**
     * Turns "yyyy-MM-dd" into the month followed by 月 and the day followed by 日. A part that
     * starts with "0" has every "0" removed, so "07" becomes "7" while "10" stays. Input that does
     * not split into exactly three parts yields an empty string.
     */
    private String formatDate(String date) {
        StringBuilder dateString = new StringBuilder();
        if (!TextUtils.isEmpty(date)) {
            String[] dateArray = date.split("-");
            if (dateArray.length == 3) {
                if (dateArray[1].contains("0") && dateArray[1].indexOf("0") == 0) {
                    dateString.append(dateArray[1].replace("0", "") + "月");
                } else {
                    dateString.append(dateArray[1] + "月");
                }

                if (dateArray[2].contains("0") && dateArray[2].indexOf("0") == 0) {
                    dateString.append(dateArray[2].replace("0", "") + "日");
                } else {
                    dateString.append(dateArray[2] + "日");
                }
            }
        }
        return dateString.toString();
    }

    final void resetAndLoad() {
        resetPaging();
        loadTravelPage();
    }

    /**
     * Resets the paging counters and the header count; items and lastDate keep their contents.
     */
    private void resetPaging() {
        total = 0;
        pageSize = 10;
        page = 1;
        dateHeaderCount = 0;
    }

    final boolean isLoggedIn() {
        return AbbusApplication.getInstance().getFavoriteManager().isLoggedIn();
    }

    /**
     * Each call builds a new adapter over the shared items list and a new LowCarbonScrollListener
     * bound to this activity.
     */
    private void setupAdapter() {
        adapter = new TravelListAdapter();
        greentripListView.setAdapter(adapter);
        LowCarbonScrollListener listener = new LowCarbonScrollListener(this);
        greentripListView.setOnScrollListener(listener);
    }

    /**
     * 获取绿色出行行程列表回调
     */
    private class LoadTravelCallback extends AsyncTaskCallback<UserTravelResultList> {

        public LoadTravelCallback(Activity activity, int progressId, int errorId) {
            super(activity, progressId, errorId);
        }

        @Override
        protected void onResult(UserTravelResultList result) {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

        /**
         * Only this two-argument overload does any work. An error shows a network message; only an
         * error-free, non-null result updates total, appends rows and refreshes the list.
         */
        @Override
        protected void onResult(UserTravelResultList result, Exception error) {

            if (error != null) {
                NetworkErrorHandler.showNetworkError(LowCarbonActivity.this.activity, error);
            }

            if (error == null && result != null) {
                total = result.total;
                addTravelResults(result);
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Presents items by position, with the position as the id. Every entry must be a
     * ListItemFactory, which builds its own row view.
     */
    class TravelListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object entry = getItem(position);

            View view = getItemView(position, convertView, parent, (ListItemFactory) entry);
            return view;
        }

        private View getItemView(int position, View convertView, ViewGroup parent, final ListItemFactory entry) {
            return entry.getView(activity, position, convertView, parent);
        }

    }
}
