/*
 * Screen for picking transfer start and end stations from the station manager's last
 * BusstatResult. An instance opened for the start shows start candidates and, after a manual or
 * automatic pick, launches a second instance of itself with is_start false and request code 2.
 * That instance returns the chosen end station as the "end" extra. When it returns OK, the start
 * instance replies with both "start" and "end" and finishes.
 */
package com.draronia.abbus.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.BusstatData;
import com.draronia.abbus.types.BusstatResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.ActivityTransition;
import com.draronia.common.widget.ItemListAdapter;

import java.util.ArrayList;

public class TransferStationSelectActivity extends BaseActivity {

    /**
     * Stays null when no result exists, in which case only the no-result view is shown.
     */
    private SelectState state;

    private TextView noResultView;
    private ListView listView;
    private AQuery viewHelper;

    private boolean isStart;
    private String searchWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else so isStart and searchWord are ready for both branches below.
        readIntentExtras();

        setContentView(R.layout.activity_transfer_select_station);

        noResultView = (TextView) findViewById(R.id.noResultTv);
        listView = (ListView) findViewById(R.id.listView);

        Object object = getLastNonConfigurationInstance();
        if (null != object && object instanceof SelectState) {
            state = (SelectState) object;
            // An automatic pick has already opened the next screen, so it is not made again.
            if (!state.done) {
                showStationList();
            }
        } else {
            // On a fresh start, state is built from the last stored result, if any.
            BusstatResult result = AbbusApplication.getInstance().getStationManager().getLastResult();

            if (result != null) {
                state = new SelectState();

                // Fields are mapped crosswise: routeName becomes the start name, startStation the
                // end name, endStation the start coordinates and lineName the end coordinates.
                state.startName = result.routeName;
                state.endName = result.startStation;
                state.startXY = result.endStation;
                state.endXY = result.lineName;

                state.isStart = isStart;
                // A page value of exactly 1 sets the flag, which disables the name-matching auto
                // pick for that side.
                state.startFlag = result.upPage == 1;
                state.endFlag = result.downPage == 1;
                state.startStations = result.upList;
                state.endStations = result.downList;

                // Both lists must be non-null here; an empty one gets a single placeholder named
                // after the typed name, so the list is never empty.
                if (state.startStations.size() == 0) {
                    BusstatData station = new BusstatData();
                    station.lineName = state.startName;
                    state.startStations.add(station);
                }
                if (state.endStations.size() == 0) {
                    BusstatData station = new BusstatData();
                    station.lineName = state.endName;
                    state.endStations.add(station);
                }

                showStationList();
            } else {
                showNoResult();
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing is_start defaults to true, so an instance started without extras picks a
        // start.
        isStart = intent.getBooleanExtra("is_start", true);
        searchWord = intent.getStringExtra("search_word");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a real finish plays the slide-down exit, not a pause behind the child screen.
        if (isFinishing()) {
            new ActivityTransition(this).overridePendingTransition(0, R.anim.slide_down_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是自动进来的,下一级选择返回
        if (resultCode == RESULT_CANCELED && state.done) {
            // After an automatic pick this screen has nothing left to offer, so a cancelled child
            // closes it too.
            finish();
        }
        // 如果选择了终点,则返回
        if (resultCode == RESULT_OK && requestCode == 2 && state.isStart) {
            Intent intent = new Intent();
            intent.putExtra("start", state.selected);
            // The end comes from the child's reply; the start is this instance's retained
            // selection.
            intent.putExtra("end", (Parcelable) data.getParcelableExtra("end"));
            setResult(RESULT_OK, intent);
            finish();
            new ActivityTransition(this).overridePendingTransition(0, R.anim.slide_down_out);
        }
    }

    private void showStationList() {
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        viewHelper = new AQuery(this);
        StationAdapter adapter = new StationAdapter(this);

        if (state.isStart) {
            setTitle(R.string.select_start);
            // The candidate list follows the retained state.isStart, not the intent field.
            adapter.setItems(state.startStations);
        } else {
            setTitle(R.string.select_end);
            adapter.setItems(state.endStations);
        }

        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new StationSelectItemClickListener(this));

        // An automatic pick is attempted each time the list is shown, and it may leave this screen
        // immediately.
        if (state.isStart) {
            autoSelectStart();
        } else {
            autoSelectEnd();
        }
    }

    private void showNoResult() {

        noResultView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        if (isStart) {
            setTitle(R.string.select_start);
        } else {
            setTitle(R.string.select_end);
        }

        // Concatenation turns a null city into the text "null" instead of throwing.
        String cityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity() + "";
        String sWord = String.format("", searchWord);

        String errorHint = "" + cityName + "" + sWord
                + "\u76f8\u5173\u7684\u516c\u4ea4\u7ad9\u70b9\u548c\u5730\u5740\u3002\u5efa\u8bae\u68c0\u67e5\u57ce\u5e02\u8bbe\u7f6e\u6216\u8f93\u5165\u6b63\u786e\u5730\u5740\u3002";
        SpannableStringBuilder sb = new SpannableStringBuilder(errorHint);
        // Highlight spans use fixed offsets: with a two-character city, the city span covers 1 to
        // 3 and the word span starts at 4 + 2 = 6.
        int start = 1;
        int end = start + cityName.length();
        // The colour values are opaque ARGB.
        ForegroundColorSpan cityFColor = new ForegroundColorSpan(0xFFff9900);
        sb.setSpan(cityFColor, start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        start = 4 + cityName.length();
        end = start + sWord.length();
        ForegroundColorSpan wordFColor = new ForegroundColorSpan(0xFFff0000);
        sb.setSpan(wordFColor, start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        noResultView.setText(sb);
    }

    private void autoSelectStart() {
        // If startXY is a short name and the flag is off, the first inbound candidate matching
        // startName is picked; if none matches, the user chooses. Otherwise a synthetic station is
        // picked at once.
        if (UiHelper.isShortName(state.startXY) && !state.startFlag) {
            if (null != state.startStations && null != state.startName) {
                for (BusstatData item : state.startStations) {
                    if (matchesStation(state.startName, item)) {
                        // 自动选择起点后,终点
                        state.done = true;
                        // Overwrites the matched item's lineName with startName, changing the
                        // candidate list in state.
                        item.lineName = state.startName;
                        openEndSelect(item);
                        return;
                    }
                }
            }

        } else {
            // 自动定位
            BusstatData station = new BusstatData();
            station.lineName = state.startName;

            // A non-short startXY in two-part comma form fills name and id, e.g. "A,12" gives
            // stationName A and stationId 12; any other part count leaves both unset.
            if (!UiHelper.isShortName(state.startXY)) {
                String[] xy = state.startXY.split(",");
                if (xy.length == 2) {
                    station.stationName = xy[0];
                    station.stationId = xy[1];
                }
            }

            // done is set before leaving, so a recreated instance does not pick again.
            state.done = true;
            openEndSelect(station);
        }
    }

    private void autoSelectEnd() {
        // Mirrors autoSelectStart, except that a pick returns the result to the caller instead of
        // opening another screen.
        if (UiHelper.isShortName(state.endXY) && !state.endFlag) {

            if (null != state.endStations && null != state.endName) {
                for (BusstatData item : state.endStations) {
                    if (matchesStation(state.endName, item)) {
                        state.done = true;
                        item.lineName = state.endName;
                        returnResult(item);
                        return;
                    }
                }
            }

        } else {

            // 自动定位
            BusstatData station = new BusstatData();
            station.lineName = state.endName;

            if (!UiHelper.isShortName(state.endXY)) {
                String[] xy = state.endXY.split(",");
                if (xy.length == 2) {
                    station.stationName = xy[0];
                    station.stationId = xy[1];
                }
            }

            state.done = true;
            returnResult(station);
        }
    }

    // Matches a station against the given start or end name
    private boolean matchesStation(String name, BusstatData station) {
        // A null name or station, or a station not marked inbound, never matches.
        if (null != name && null != station && station.inbound) {
            if (name.equals(station.lineName)) {
                return true;
            } else if (("" + name + "").equals(station.lineName)) {
                return true;
            }
        }
        return false;
    }

    final void onStationSelected(BusstatData station) {
        // Start instances continue to end selection; end instances return the station.
        if (state.isStart) {
            openEndSelect(station);
        } else {
            returnResult(station);
        }
    }

    private void openEndSelect(BusstatData station) {
        // The start choice is kept in state so onActivityResult can return it with the child's
        // end; request code 2 is the value checked there.
        state.selected = station;
        Intent intent = new Intent(this, TransferStationSelectActivity.class);
        // The child reads is_start false and so shows end candidates from the same last result.
        intent.putExtra("is_start", false);
        startActivityForResult(intent, 2);
        new ActivityTransition(this).overridePendingTransition(R.anim.slide_up_in, R.anim.keep);
    }

    private void returnResult(BusstatData station) {
        state.selected = station;
        Intent intent = new Intent();
        // Sent as "end", the key the start instance's onActivityResult reads.
        intent.putExtra("end", station);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Retains selected, done and the candidate lists across configuration changes; null when
        // no result existed.
        return state;
    }

    /**
     * Plain holder retained across configuration changes; its start and end fields follow the
     * crosswise mapping in onCreate.
     */
    static class SelectState {
        public BusstatData selected;
        public boolean isStart;
        /**
         * Set once an automatic pick has left this screen; blocks a repeat pick and makes a
         * cancelled child close this screen too.
         */
        public boolean done;

        public String startName;
        public String endName;
        public String startXY;
        public String endXY;

        /**
         * True when the result's page value was 1; suppresses name matching in the automatic pick.
         */
        public boolean startFlag;
        public boolean endFlag;

        public ArrayList<BusstatData> startStations;
        public ArrayList<BusstatData> endStations;
    }

    private class StationAdapter extends ItemListAdapter<BusstatData> {

        public StationAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // recycle points viewHelper at this row, so the id lookups below reach its children.
            view = viewHelper.inflate(view, R.layout.list_item_history, parent);
            UiHelper.setListItemBackground2(TransferStationSelectActivity.this, view);
            viewHelper.recycle(view);

            BusstatData station = (BusstatData) getItem(position);

            AQuery helper = viewHelper.id(R.id.list_item);
            // The row title is lineName plus a stop-type label derived from sequence.
            helper.text(station.lineName + UiHelper.getStopTypeLabel(station.sequence));

            if (!TextUtils.isEmpty(station.remark)) {
                viewHelper.id(R.id.sub_title).visible();
                viewHelper.id(R.id.sub_title).text(station.remark);
            } else {
                // Invisible rather than gone, so the subtitle's layout space is still reserved.
                viewHelper.id(R.id.sub_title).invisible();
            }
            // The station is stored as the row's tag so it can be read back from the view.
            view.setTag(station);

            return view;
        }
    }
}
