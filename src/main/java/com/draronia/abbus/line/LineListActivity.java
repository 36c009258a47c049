/*
 * Shows the lines that match a keyword query in the last-used city. The query comes either from
 * the state retained across a configuration change or from intent extras, and without either the
 * activity closes. When the search mode is 1, the search runs synchronously through the offline
 * engine; otherwise it runs through LineSearchQueryTask, whose LineSearchCallback stores the
 * result in QueryState. A network result with exactly one line, when not opened from a realtime
 * screen, jumps straight to LineDetailActivity. Otherwise the list is shown, filtered to special
 * lines when the source is a realtime screen, and an empty outcome reveals the no-result panel.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.widget.ItemListAdapter;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;
import java.util.List;

public class LineListActivity extends BaseActivity{

    private LineSearchQueryTask searchTask;
    private OfflineDataReceiverRegistry offlineDataManager;
    private View noResultView ;
    /**
     * Holds the keyword, flags and result. It is handed back through
     * onRetainNonConfigurationInstance, so a recreated activity reuses the result instead of
     * searching again.
     */
    QueryState queryState ;
    LineAdapter adapter ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_list);
        setTitle(R.string.line_search_result);
        // loadQueryState must run first, because the no-result message and the search both read
        // queryState.
        if (!loadQueryState()) {
            finish();
            return;
        }

        initNoResultView() ;
        initOfflineData();
        // A retained state that already has a result skips the search and rebuilds the list
        // directly.
        if (queryState.lineResult== null) {
            search();
        } else {
            showResultList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending network search before the activity goes away, then unregisters the
        // offline-data receivers that onCreate registered.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        releaseOfflineData();
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return queryState;
    }

    private void initNoResultView(){
        noResultView = findViewById(R.id.no_result_root);
        noResultView.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.line_station_search_no_result);
        tv.setText(buildNoResultMessage());
        findViewById(R.id.gotoCorrectPanel).setVisibility(View.VISIBLE);
        findViewById(R.id.gotoCorrect).setOnClickListener(new ShareClickListener(this));
    }
    private boolean loadQueryState() {
        final Object retainedData = getLastNonConfigurationInstance();
        // Retained state takes precedence over the intent. A fresh state needs the LINE_QUERY
        // extra, and the save flag defaults to false.
        if (retainedData != null && retainedData instanceof QueryState) {
            queryState = (QueryState) retainedData;
            return true ;
        } else {
            Intent intent = getIntent();
            if(intent.hasExtra("com.draronia.abbusV2.LINE_QUERY")) {
                queryState = new QueryState();
                queryState.queryKeyword = intent.getStringExtra("com.draronia.abbusV2.LINE_QUERY");
                queryState.saveQuery = intent.getBooleanExtra("com.draronia.abbusV2.LINE_QUERY_SAVE", false);
                queryState.sourceActivity = intent.getStringExtra("com.draronia.abbusV2.LINE_QUERY_FOMR") ;
                return true ;
            }
        }
        return false ;
    }

    private void initOfflineData() {
        offlineDataManager = new OfflineDataReceiverRegistry(this);
        offlineDataManager.registerReceivers();
    }

    private void releaseOfflineData() {
        if (offlineDataManager != null) {
            offlineDataManager.unregisterReceivers();
        }
    }

    private void search() {

        //如果是离线搜索
        if(1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode())
        {
            OfflineEngineManager ose = AbbusApplication.getInstance().getOseInstance();
            try{
                LineSearchResult lsrZZ = ose.searchLines(queryState.queryKeyword, 0, 0);
                String cityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
                if(lsrZZ != null) {
                    if(lsrZZ.lineList.lines.size() > 0)
                    {
                        queryState.lineResult = lsrZZ.lineList;
                        if(queryState.lineResult != null)
                        {
                            queryState.lineResult.city = cityName ;
                        }
                        showResultList();

                    }
                    else
                    {
                        noResultView.setVisibility(View.VISIBLE);

                    }
                }else{
                    finish();
                }}
            catch(ServiceException e)
            {
                e.printStackTrace();
                noResultView.setVisibility(View.VISIBLE);
            }


        }
        else//网络搜索
        {
            // Only one network search is kept at a time: a previous task is cancelled before a new
            // one starts.
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new LineSearchQueryTask(new LineSearchCallback(this, R.string.search_line, R.string.loading),
                    AbbusApplication.getInstance().getFavoriteManager().getLastCity(), queryState.queryKeyword, null);
            searchTask.execute();
        }
    }

    /**
     * Adds the header before setupListView attaches the adapter. Visibility follows the count
     * field from the result and whether any line is left after filtering.
     */
    private void showResultList() {
        View view = View.inflate(this, R.layout.list_item_header_line, null);

        adapter = new LineAdapter(this, queryState.lineResult.lines);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(view, null, false);

        if (queryState.lineResult.count <= 0 || queryState.lineResult.lines.isEmpty()) {
            listView.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            UiHelper.setupListView(listView, adapter, new LineListItemClickListener(this));
        }
    }



    /**
     * True when the sourceActivity extra names one of the two realtime screens; this changes both
     * the result threshold and the filtering in LineSearchCallback.
     */
    final boolean isCalledFromRealTime() {
        return "RealDataSearchActivity".equals(queryState.sourceActivity) ||
                "NextBusDetailActivity".equals(queryState.sourceActivity);
    }
    private CharSequence buildNoResultMessage() {
        final List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();

         // The city is wrapped in ## markers, and "##" is passed to UiHelper.applySpans as the
         // delimiter together with a single colour span.
         String cityHint = "##" + AbbusApplication.getInstance().getFavoriteManager().getLastCity() + "##";
        spans.add(new ForegroundColorSpan(getResources().getColor(R.color.blue_green_trip_theme_bg)));
        return UiHelper.applySpans("在 " + cityHint + " 未找到名称中包含 \"" + queryState.queryKeyword + "\" 相关线路", spans, "##");
    }

    /**
     * The constructor is private, so instances are created only in loadQueryState or come back as
     * the retained instance.
     */
    static class QueryState {
        public String queryKeyword;
        public boolean saveQuery;
        public LineList lineResult;
        public String sourceActivity ;

        private QueryState() {
        }
    }
    class LineSearchCallback extends AsyncTaskCallback<LineSearchResult> {

        public LineSearchCallback(Activity context, int titleId, int progressMessageId) {
            super(context, titleId, progressMessageId);
        }

        @Override
        protected void onResult(LineSearchResult result) {
            if (result.result.isSuccess()) {
                // The threshold is 0 from a realtime screen and 1 otherwise, so outside realtime a
                // single line skips the list. E.g. two lines always show the list. One line from a
                // realtime screen also goes to the list after filtering, which may leave it empty
                // and show the no-result panel.
                if (result.lineList != null && result.lineList.lines != null && result.lineList.lines.size() > (isCalledFromRealTime() ? 0 : 1)) {

                    queryState.lineResult = result.lineList;

                    filterLines(queryState.lineResult);

                    showResultList();

                } else if (result.lineList != null && result.lineList.lines != null
                        && result.lineList.lines.size() == 1) {
                    queryState.lineResult = result.lineList;
                    // A single line opens the detail screen in mode 6. It passes the line, its
                    // parsed name, its route span as the line code and a one-line XML copy as the
                    // route name, then this activity finishes.
                    LineDetailActivity.BundleParam bundleParam = new LineDetailActivity.BundleParam();
                    bundleParam.setMode(6);
                    bundleParam.setBusLine(queryState.lineResult.lines.get(0));
                    bundleParam.setLineName(queryState.lineResult.getLineName(0));
                    bundleParam.setLineCode(queryState.lineResult.getRouteSpan(0));
                    bundleParam.setRouteName(queryState.lineResult.toXml(0));
                    bundleParam.setCityName(queryState.lineResult.city);
                    bundleParam.setSelectedIndex(0);
                    final Intent sIntent = new Intent(LineListActivity.this, LineDetailActivity.class);
                    sIntent.putExtra("activity_param", bundleParam);
                    LineListActivity.this.startActivity(sIntent);
                    LineListActivity.this.finish();
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                }
            } else {
                noResultView.setVisibility(View.VISIBLE);
            }
        }

        // 从实时公交页面进入时只保留特殊线路
        private void filterLines(LineList lineList) {
                if(isCalledFromRealTime())
                {
                    // A new list is built instead of removing entries from the old one during
                    // iteration, and showResultList later hands this new list to the adapter.
                    final ArrayList<LineList.BusLine> oldLines = lineList.lines ;

                    lineList.lines = new ArrayList<LineList.BusLine>() ;
                    for(LineList.BusLine line : oldLines){
                        if(line.isSpecial()){
                            lineList.lines.add(line) ;
                        }
                    }
                }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the progress dialog closes the whole screen.
            LineListActivity.this.finish();
        }
    }
    class LineAdapter extends ItemListAdapter<LineList.BusLine>{

        public LineAdapter(Context context, ArrayList<LineList.BusLine> lineList) {
            super(context);
            setItems(lineList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is recycled and every field is rebound on each call; the second text
            // shows the start and terminal station names joined by an arrow.
            if( convertView == null){
                convertView = LineListActivity.this.getLayoutInflater().inflate(R.layout.list_item_searchhistory, null);
            }
            ImageView statusView = (ImageView) convertView.findViewById(R.id.ivFlagView);
            statusView.setBackgroundResource(R.drawable.icon_search);

            TextView lineName = (TextView) convertView.findViewById(R.id.tvLineName);

            TextView lineDescription = (TextView) convertView.findViewById(R.id.tvLineStation);
            UiHelper.setStyledText(LineListActivity.this, lineName , ((LineList.BusLine)getItem(position)).getBusName());
            UiHelper.setPlainStyledText(LineListActivity.this, lineDescription, ((LineList.BusLine)getItem(position)).getStartStationName()+"→"+((LineList.BusLine)getItem(position)).getTerminalStationName());

            UiHelper.setListItemBackground1(LineListActivity.this, convertView);

            return convertView;
        }
    }

}
