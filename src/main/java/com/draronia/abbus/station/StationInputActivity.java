/*
 * Drives a station search screen in which the user types a name and sees history, suggestions or a
 * not-found message, with voice input as an alternative to typing. onCreate runs refreshList,
 * which binds the views, sets the hint, restores the cached search word and only then attaches the
 * text watcher and focus listener. filterSuggestions takes the edited text and branches three
 * ways: blank text shows history, search mode 1 queries the offline engine and a local
 * station-name cursor synchronously, and any other mode runs a cancellable StationDetailQueryTask
 * that reports to searchCallback. showSuggestions puts cursor names ahead of engine labels and
 * tells the adapter how many came first.
 */
package com.draronia.abbus.station;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.bean.VoiceInputHelper;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.ui.SpanUtils;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.ClearableEditText;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;

public class StationInputActivity extends StationBaseActivity {

    private VoiceInputHelper voiceHelper;
    /**
     * Attached to searchInput only at the end of refreshList, after the cached word is set, so
     * restoring that word does not fire this watcher on that pass.
     */
    private TextWatcher textWatcher = new StationSearchWatcher(this);

    /**
     * Initial backing list for suggestAdapter; later results reach the adapter through updateItems
     * rather than through this list.
     */
    private ArrayList<String> suggestNames = new ArrayList<String>();

    private SearchHistoryAdapter suggestAdapter;
    /**
     * Latest station-name query result; filterSuggestions closes the previous cursor before
     * replacing it, and showSuggestions walks it from its current position.
     */
    protected Cursor historyCursor;
    /**
     * Static, so its value is shared by every instance of this activity; toggleViews reads it to
     * decide which of its two views is shown.
     */
    static boolean isInputEmpty = true;

    private Context context = this;

    /** 清除历史记录 */
    private TextView clearHistoryView;

    /** 当前历史记录列表 */
    ListView historyList;

    /** 联想词列表 */
    ListView suggestList;

    /**
     * Receives the results of StationDetailQueryTask when the search mode is not 1.
     */
    private TaskCallback<CueWordStationList> searchCallback = new com.draronia.abbus.station.StationSearchCallback(this);

    private RelativeLayout resultLayout;
    /** 语音输入按钮 */
    ImageButton voiceButton;
    /** 我的位置按钮 */
    Button positionButton;
    /** 为空时提示 */
    TextView emptyView;

    /**
     * Kept so that a newer edit can cancel the query still running for the previous text.
     */
    private StationDetailQueryTask searchTask2;
    private ArrayList<String> mergedNames;
    /**
     * Number of leading entries in mergedNames that came from the local cursor, set by mergeLists
     * and passed to the adapter.
     */
    private int historyCount;
    /**
     * Edit field that receives the voice result; it is set only by a click on the view with id
     * voice.
     */
    private EditText currentEdit;

    /** 本地站点查询的列 */
    private interface StationColumns {
        /**
         * showSuggestions reads column index 1, so "station" must stay second.
         */
        String[] PROJECTION = new String[] { "_id", "station" };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_input);
        voiceHelper = AbbusApplication.getInstance().getActivityHelper(this);
        refreshList();
        // Must follow refreshList, because searchInput is assigned there.
        UiHelper.showKeyboardDelayed(searchInput);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the cached search word so the next opening starts empty, then finishes and
        // consumes the key; onSearchClick finishes without clearing it, so a searched word is
        // restored next time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releaseOfflineData();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void releaseOfflineData() {
        AbbusApplication.getInstance().getCacheManager().setStationWord("");
    }

    public void onVoiceClick(View view) {
        if (voiceHelper != null) {
            if (view.getId() == R.id.voice) {
                currentEdit = searchInput;
            }
            // Request code 400 must match the check in onActivityResult.
            voiceHelper.startVoiceInput(400);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; resultCode is handed to parseResult, and its string is
        // written into the field whatever it is.
        if (requestCode == 400) {
            String resultStr = voiceHelper.parseResult(resultCode, data);
            // currentEdit falls back to the search input when the voice button with id voice was not clicked.
            if (currentEdit == null) {
                currentEdit = searchInput;
            }
            currentEdit.setText(resultStr);
            currentEdit.requestFocus();
            // Places the cursor after the inserted text.
            currentEdit.setSelection(currentEdit.length());
        }
    }

    @Override
    protected void refreshList() {
        // Runs the base refresh before this class looks up its own views.
        super.refreshList();
        emptyView = (TextView) findViewById(R.id.emptyTv);
        emptyView.setText(buildEmptyMessage());
        voiceButton = (ImageButton) findViewById(R.id.voice);
        positionButton = (Button) findViewById(R.id.btn_position);

        clearHistoryView = (TextView) findViewById(R.id.clearHistoryTv);
        clearHistoryView.setOnClickListener(new StationInputClickListener(StationInputActivity.this));
        historyList = (ListView) findViewById(R.id.listView);
        suggestList = (ListView) findViewById(R.id.suggestsWordsLv);
        suggestAdapter = new SearchHistoryAdapter(context, suggestNames);
        UiHelper.setupListView(suggestList, suggestAdapter,
                new StationInputHistoryClickListener(StationInputActivity.this));
        searchInput = (ClearableEditText) findViewById(R.id.edit_station);
        UiHelper.setHintColor(StationInputActivity.this, searchInput);
        // 提示语
        isOfflineMode();
        // 填入保存的搜索词
        searchInput.setText(AbbusApplication.getInstance().getCacheManager().getStationWord());
        // 判断文本是否为空
        isInputEmpty = TextUtils.isEmpty(searchInput.getText().toString());
        // 控制按钮类型的显示与隐藏
        toggleViews(voiceButton, positionButton);

        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnFocusChangeListener(new StationInputFocusListener(this));
        searchInput.requestFocus();
    }

    /**
     * Chooses the hint: the standard hint in online search mode with coordinates, the
     * no-coordinates hint in online mode without them, and the offline hint otherwise.
     */
    private void isOfflineMode() {
        if (isSearchEnabled()) {
            if (hasLocation()) {
                searchInput.setHint(R.string.edit_station_hint);
            } else {
                searchInput.setHint(R.string.edit_station_hint_no_coor);
            }
        } else {
            searchInput.setHint(R.string.edit_station_hint_offline);
        }
    }

    /**
     * 构建未找到站点时的提示语
     */
    private CharSequence buildEmptyMessage() {
        // Without coordinates the message asks for an exact name; with coordinates, search mode 1
        // adds an offline note, and any other mode gives a plain not-found line.
        String text;
        if (!hasLocation()) {
            text = "未找到相关站点！\n站点名称需准确";
        } else {
            if (isOfflineMode2()) {
                text = "未找到相关站点！\n离线模式，站点名称需准确";
            } else {
                text = "未找到该站点";
            }
        }
        // The city is wrapped in "##" markers for styleBetweenMarkers to color, e.g. city X gives
        // "在 ##X## 未找到该站点" with X styled.
        CharSequence charSequence = SpanUtils.styleBetweenMarkers(
                "在 ##" + AbbusApplication.getInstance().getFavoriteManager().getCity() + "## " + text, "##",
                new ForegroundColorSpan(getResources().getColor(R.color.blue_green_trip_theme_bg)));
        return charSequence;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean isSearchEnabled() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
    }

    public void onSearchClick(View view) {

        // Network is required only in online search mode; in that mode, without network, a toast
        // is shown and the screen stays open.
        if (isSearchEnabled() && !DeviceUtil.isNetworkAvailable()) {
            UiHelper.showToastById(StationInputActivity.this, R.string.check_net_work);
        } else {
            UiHelper.hideKeyboard(StationInputActivity.this);
            onSearchClicked();
            finish();
        }
    }

    void filterSuggestions(Editable s) {
        // Blank means empty after trimming, so spaces alone show the history list.
        if (TextUtils.isEmpty(s.toString().trim())) {
            showOnly(historyList, suggestList, emptyView);
            // 如果历史记录数目不为0
            if (historyAdapter != null && historyAdapter.getCount() > 0) {
                // Set after showOnly, which always hides clearHistoryView; the link reappears only
                // when historyAdapter holds at least one item.
                clearHistoryView.setVisibility(View.VISIBLE);
            } else
                clearHistoryView.setVisibility(View.GONE);
        } else {
            // When needsOfflinePrompt returns true, no query runs and historyCursor keeps its
            // previous value.
            if (!AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
                if (historyCursor != null) {
                    historyCursor.close();
                }
                historyCursor = AbbusApplication
                        .getInstance()
                        .getBusDataManager()
                        .queryStationsByName(AbbusApplication.getInstance().getFavoriteManager().getCity(),
                                StationColumns.PROJECTION, s.toString().trim());
            }
            // Search mode 1 queries the engine on this thread: a non-empty list shows suggestions,
            // an empty list shows the not-found view, a null result leaves the views unchanged,
            // and a ServiceException is only printed.
            if (isOfflineMode2()) {
                OfflineEngineManager engine = AbbusApplication.getInstance().getOseInstance();
                CueWordStationList stationList;
                try {
                    stationList = engine.associateStations(s.toString().trim());
                    if (stationList != null) {
                        if (stationList.getStations().size() > 0) {
                            showOnly(suggestList, historyList, emptyView);
                            showSuggestions(stationList, historyCursor);
                        } else {
                            // 显示“未找到结果”
                            showOnly(emptyView, historyList, suggestList);
                        }
                    }
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            } else {
                String city = AbbusApplication.getInstance().getFavoriteManager().getCity();
                if (searchTask2 != null) {
                    searchTask2.cancel(true);
                }
                // The text is passed untrimmed here, unlike the local cursor query; the previous
                // task was cancelled just above.
                searchTask2 = new StationDetailQueryTask(searchCallback, city, s.toString(), "5");
                searchTask2.execute();
            }
        }
    }

    private boolean hasLocation() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    private boolean isOfflineMode2() {
        return 1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();
    }

    /**
     * 只显示第一个View，隐藏另外两个
     */
    protected void showOnly(View needsToShow, View needsToHide, View needsToHide2) {
        // Always hidden first, so a caller that wants the clear-history link must show it
        // afterwards; null views are skipped.
        clearHistoryView.setVisibility(View.GONE);
        if (needsToShow != null) {
            needsToShow.setVisibility(View.VISIBLE);
        }
        if (needsToHide != null) {
            needsToHide.setVisibility(View.GONE);
        }
        if (needsToHide2 != null) {
            needsToHide2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds engine labels, then collects the cursor's station names without duplicates (as judged
     * by containsStationName), and merges the two with the cursor names first before refreshing
     * the adapter.
     */
    void showSuggestions(CueWordStationList stationList, Cursor cursor) {
        ArrayList<String> arrayList = new ArrayList<String>();
        collectSuggestionLabels(stationList, arrayList);
        mergedNames = new ArrayList<String>();
        HistoryStore store = AbbusApplication.getInstance().getBusDataManager();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (!store.containsStationName(mergedNames, name)) {
                    mergedNames.add(name);
                }
            }
        }
        mergedNames = mergeLists(arrayList, mergedNames);
        suggestAdapter.updateItems(mergedNames, historyCount, isSearchEnabled());
        suggestAdapter.notifyDataSetChanged();
        if (resultLayout != null) {
            resultLayout.invalidate();
        }

    }

    /**
     * In online search mode each label gets a suffix: name A of type 1 with city code c becomes
     * "A{*地铁站*#c#}". Type 0 adds 公交站 and type 2 adds the district; any other type gets only
     * "#c#}". In other modes the label is the bare name.
     */
    private void collectSuggestionLabels(CueWordStationList stationList, ArrayList<String> arrayList) {
        for (int i = 0; i < stationList.getStations().size(); i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(stationList.getStations().get(i).stationName);
            if (isSearchEnabled()) {
                if (stationList.getStations().get(i).type == 0) {
                    sb.append("{*公交站*");
                } else if (1 == stationList.getStations().get(i).type) {
                    // 地铁
                    sb.append("{*地铁站*");
                } else if (2 == stationList.getStations().get(i).type) {
                    sb.append("{*" + stationList.getStations().get(i).district + "*");
                }
                sb.append("#" + stationList.getStations().get(i).cityCode + "#}");
            }
            arrayList.add(sb.toString());
        }
    }

    /**
     * Drops engine labels that equal a cursor name, records the cursor count, then appends the
     * rest: cursor [A,B] and labels [B,C] give [A,B,C] with historyCount 2. Suffixed labels never
     * equal a plain name.
     */
    private ArrayList<String> mergeLists(ArrayList<String> arrayList, ArrayList<String> merged) {
        arrayList.removeAll(merged);
        historyCount = merged.size();
        merged.addAll(arrayList);
        return merged;
    }

    /**
     * 控制按钮类型的显示与隐藏
     */
    void toggleViews(View v, View v2) {
        // In refreshList, v is the voice button and v2 the position button, so empty input offers
        // voice.
        if (isInputEmpty) {
            v.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
        }
    }
}
