/*
 * Line search input screen that shows the search history when the text is empty and line
 * suggestions while typing. initOfflineData wires the views, builds the "not found" message with
 * the city highlighted, sets up the suggestion list and adds the text and focus listeners.
 * onInputChanged re-queries the city's stored lines into historyCursor2. In search mode 1 it asks
 * the offline engine synchronously; in any other mode it starts a LineListQueryTask.
 * updateSuggestions merges the stored lines with the found ones. Voice input uses request code 400
 * and writes its text into inputField.
 */
package com.draronia.abbus.line;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bean.VoiceInputHelper;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.offlinedata.SearchModePrefs;
import com.draronia.abbus.types.CueWordBook;
import com.draronia.abbus.ui.SpanUtils;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.ose.OfflineEngineManager;

import java.util.ArrayList;

public class LineSearchInputActivity extends LinearSearchBaseActivity {

    ListView suggestionsList;
    private LineSearchHistoryAdapter suggestionAdapter;

    protected TextView clearHistoryView;
    protected Button positionButton;
    ImageButton voiceButton;
    TextView emptyView;
    /**
     * Replaced on each non-empty input, closing the previous cursor first, and closed again in
     * onDestroy.
     */
    protected Cursor historyCursor2;
    private VoiceInputHelper voiceHelper;
    private EditText inputField;
    /**
     * Static, so it is shared by every instance. It is set only in resetHistoryCursor and read by
     * toggleVisibility.
     */
    static boolean isInputEmpty = true;

    private ArrayList<String> suggestions;
    /**
     * The adapter starts with this empty list; updateSuggestions later hands it new data.
     */
    private ArrayList<String> suggestionNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_input);
        initOfflineData();
        voiceHelper = AbbusApplication.getInstance().getActivityHelper(this);
    }

    @Override
    protected void onDestroy() {
        if (historyCursor2 != null) {
            historyCursor2.close();
            historyCursor2 = null;
        }
        super.onDestroy();
    }

    private void initOfflineData() {
        super.initHistoryViews();

        voiceButton = (ImageButton) findViewById(R.id.voice);

        emptyView = (TextView) findViewById(R.id.emptyTv);
        final String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();


        final int chromeColor = getResources().getColor(R.color.blue_green_trip_theme_bg);
        // Passes the city between "##" markers together with a colour span, so the city name can
        // be styled in the theme colour.
        emptyView.setText(SpanUtils.styleBetweenMarkers("在 ##" +city+"## 未找到相关线路", "##", new ForegroundColorSpan(chromeColor)));

        clearHistoryView = (TextView) findViewById(R.id.clearHistoryTv);
        clearHistoryView.setOnClickListener(new LineSearchInputClickListener(this));


        positionButton = (Button) findViewById(R.id.btn_position);

        isOnlineMode();

        resetHistoryCursor();


        UiHelper.showKeyboardDelayed(lineEdit);

    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // 4 is KEYCODE_BACK: back clears the cached search text and closes the screen.
        if (paramInt == 4) {
            releaseOfflineData();
            finish();
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * A tap on the voice button targets lineEdit. Request code 400 is the one onActivityResult
     * checks.
     */
    public void onVoiceClick(View paramView) {
        if (this.voiceHelper != null) {
            if (paramView.getId() == R.id.voice) {
                this.inputField = this.lineEdit;
            }
            this.voiceHelper.startVoiceInput(400);
        }
    }

    /**
     * The parsed voice text replaces the field's content, and the cursor moves to its end.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 400) {
            String str = this.voiceHelper.parseResult(resultCode, data);
            this.inputField.setText(str);
            this.inputField.requestFocus();
            this.inputField.setSelection(this.inputField.length());
        }
    }

    private void releaseOfflineData() {
        AbbusApplication.getInstance().getCacheManager().setSearchText("");
    }

    /**
     * Despite its name, this sets up the suggestion list, its adapter and its item click listener.
     */
    private void isOnlineMode() {


        suggestionsList = (ListView) findViewById(R.id.lineSuggestsWordsLv);

        suggestionAdapter = new LineSearchHistoryAdapter(this, suggestionNames);

        UiHelper.setupListView(suggestionsList, suggestionAdapter, new LineSearchItemClickListener(this));
    }


    private TextWatcher textWatcher = new LineSearchTextWatcher(this);

    /**
     * Records whether the input starts empty and shows the voice or position button to match. It
     * then attaches the text and focus listeners and makes lineEdit the default voice target.
     */
    private void resetHistoryCursor() {
        isInputEmpty = TextUtils.isEmpty(this.lineEdit.getText().toString());

        toggleVisibility(this.voiceButton, this.positionButton);

        this.lineEdit.addTextChangedListener(this.textWatcher);
        this.lineEdit.setOnFocusChangeListener(new LineSearchFocusListener(this));
        lineEdit.requestFocus();
        inputField = lineEdit;

    }


    /**
     * Returns the online-search flag. It decides whether suggestions are matched on lineId or on
     * lineName.
     */
    private boolean isCueWordByName() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
    }

    public void onInputChanged(Editable paramEditable) {

        // Empty text shows the history list. The clear-history link is shown only when the base
        // class history cursor has rows, which is set after showOnlyView has hidden it.
        if (TextUtils.isEmpty(paramEditable.toString())) {
            showOnlyView(this.listView, this.suggestionsList, this.emptyView);
            if (this.clearHistoryView != null) {
                if (historyCursor != null && historyCursor.getCount() > 0) {
                    this.clearHistoryView.setVisibility(View.VISIBLE);
                } else {
                    clearHistoryView.setVisibility(View.GONE);
                }
            }
        } else {
            String lastCity;
            // When needsOfflinePrompt is true, historyCursor2 keeps its previous rows.
            if (!AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(this)) {
                if (historyCursor2 != null) {
                    historyCursor2.close();
                }
                historyCursor2 = AbbusApplication.getInstance().getBusDataManager().queryLines(AbbusApplication.getInstance().getFavoriteManager().getLastCity(), LineQueryColumns.COLUMNS);
            }

            SearchModePrefs searchModePrefs = AbbusApplication.getInstance().getOfflineDataManager();
            lastCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
            // Mode 1 resolves suggestions synchronously through the offline engine; any other mode
            // hands the text to an async task whose result goes to searchCallback.
            if (1 == searchModePrefs.getSearchMode()) {
                OfflineEngineManager mOseInstance = AbbusApplication.getInstance().getOseInstance();

                CueWordBook mCueWordBook;
                try {
                    mCueWordBook = mOseInstance.associateLines(paramEditable.toString().trim());
                    // A null result or a ServiceException leaves the views as they were.
                    if (mCueWordBook != null) {
                        if (mCueWordBook.getLines().size() > 0) {
                            showOnlyView(this.suggestionsList, this.listView, this.emptyView);
                            updateSuggestions(mCueWordBook, this.historyCursor2);
                        } else {
                            showOnlyView(this.emptyView, this.suggestionsList, this.listView);
                        }
                    }
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            } else {
                startSuggestSearch(paramEditable, lastCity);
            }
        }

    }

    private TaskCallback<CueWordBook> searchCallback = new LineSearchTaskListener(this);

    protected void startSuggestSearch(Editable paramEditable, String lastCity) {
        LineListQueryTask task = new LineListQueryTask(searchCallback, lastCity, paramEditable.toString());
        task.execute();
    }

    /**
     * The clear-history link is hidden on every call; null views are skipped.
     */
    protected void showOnlyView(View showView, View hideView1, View hideView2) {
        clearHistoryView.setVisibility(View.GONE);

        if (showView != null) {
            showView.setVisibility(View.VISIBLE);
        }

        if (hideView1 != null) {
            hideView1.setVisibility(View.GONE);
        }

        if (hideView2 != null) {
            hideView2.setVisibility(View.GONE);
        }
    }

    // history entries that match come first, then the remaining suggestions
    void updateSuggestions(CueWordBook book, Cursor cursor) {
        // Worked example: stored rows ["1路","5路","10路"] and found names ["10路","15路","1路"].
        // retainAll gives ["1路","10路"] in stored order, so indexInHistory is 2. The remaining
        // found name "15路" is appended, giving ["1路","10路","15路"].
        int indexInHistory = 0;
        ArrayList<String> history = new ArrayList<String>();
        suggestions = new ArrayList<String>();

        if (cursor != null) {
            // Reads every row from the first; column 1 is "line" from LineQueryColumns.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                suggestions.add(cursor.getString(1).trim());
            }
        }

        // Online mode compares the found lines' lineId values; otherwise it compares their
        // lineName values.
        if (isCueWordByName()) {
            for (int i = 0; i < book.getLines().size(); i++) {
                history.add(book.getLines().get(i).lineId.trim());
            }
            suggestions.retainAll(history);
            indexInHistory = suggestions.size();
            history.removeAll(suggestions);
            suggestions.addAll(history);

        } else {
            for (int i = 0; i < book.getLines().size(); i++) {
                history.add(book.getLines().get(i).lineName.trim());
            }

            suggestions.retainAll(history);
            indexInHistory = suggestions.size();

            history.removeAll(suggestions);
            suggestions.addAll(history);
        }

        // The adapter receives the merged list, the count of leading history entries and the mode.
        suggestionAdapter.setData(suggestions, indexInHistory, isCueWordByName());
        suggestionAdapter.notifyDataSetChanged();
        if (this.listPanel != null) {
            this.listPanel.invalidate();
        }
    }


    /**
     * Logs a stats event with the clicked position, marks the input source as the history list and
     * queries the line named by the clicked string.
     */
    protected void onSuggestionItemClick(AdapterView<?> paramAdapterView,
                                         View paramView, int paramInt, long paramLong) {

        new StatsLogger.LogTask(getClass().getSimpleName(),
                18, "listView",
                String.valueOf(paramInt)).start();
        AppConstants.InputTypes.source = "history_listview";

        queryLine(this, (String) ((Adapter) paramAdapterView.getAdapter()).getItem(paramInt));
    }

    @Override
    public void onSearchClick(View view) {
        // Online mode without a network only shows a toast and keeps the screen open. Otherwise
        // the base search runs, the keyboard is hidden and the screen closes.
        if(isCueWordByName() && !DeviceUtil.isNetworkAvailable()){
            UiHelper.showToastById(this, R.string.check_net_work);
        }else{
            super.onSearchClick(view);
            UiHelper.hideKeyboard(this);
            finish();
        }
    }

    /**
     * Empty input shows the first view and hides the second; non-empty input does the reverse.
     */
    protected void toggleVisibility(final View paramView1, final View paramView2) {
        if (isInputEmpty) {
            paramView1.setVisibility(View.VISIBLE);
            paramView2.setVisibility(View.GONE);
        } else {
            paramView1.setVisibility(View.GONE);
            paramView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Projection for the stored-lines query; updateSuggestions reads column 1, "line".
     */
    private interface LineQueryColumns {
        String[] COLUMNS = {"_id", "line"};
    }
}
