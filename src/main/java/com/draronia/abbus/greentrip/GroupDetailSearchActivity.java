/*
 * Search screen for one kind of group, chosen by the "groupSearchType" extra, which also picks the
 * hint and the label used in the no-result message. Touch, text and back events go to helper
 * classes built with this activity. startSearch runs RegionGroupListTask with the current keyword
 * and searchType, and GroupSearchTaskCallback receives the results. updateResultView toggles the
 * empty message and divider, refreshes the adapter and posts a delayed runnable. A search text
 * passed as "detailSearchText" is consumed once in onResume.
 */
package com.draronia.abbus.greentrip;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailSearchActivity extends BaseActivity {
    private ListView resultList;

    /**
     * The adapter holds this same list, so results must be changed in place; assigning a new list
     * would detach it from the adapter.
     */
    List<GroupResult> results = new ArrayList<GroupResult>();
    private GroupResultAdapter resultAdapter;

    View rootView;
    EditText searchEdit;
    TextView infoView;

    /**
     * Package-visible so the helper classes can reach it; startSearch sends whatever value it
     * holds.
     */
    String keyword;
    private String searchType;
    private int hintResId;
    private View backButton;
    private View lineView;
    private String hintLabel;

    private View.OnTouchListener touchListener = new GroupSearchHideKeyboardListener(this);
    private View.OnTouchListener editTouchListener = new SearchClearTouchListener(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    Drawable clearIcon;
    Drawable searchIcon;
    private RegionGroupListTask searchTask;
    /**
     * Created with this activity, so it can fill results and call updateResultView.
     */
    private TaskCallback<GroupResultList> resultCallback = new GroupSearchTaskCallback(this);
    Handler handler = new GroupSearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupSearchHint, which compares searchType.
        readSearchType();
        initViews();
        bindListeners();
        setupAdapter();
        setupSearchHint();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        aq().id(R.id.btn_back).clicked(new SearchResultClickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is removed after use so a later resume does not repeat the search;
        // setSelection puts the cursor after the text.
        String search = getIntent().getStringExtra("detailSearchText");
        if (!TextUtils.isEmpty(search)) {
            searchEdit.setText(search);
            searchEdit.setSelection(search.length());
            getIntent().removeExtra("detailSearchText");
            startSearch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation ids turn off the transition animation.
        new ActivityTransition(this).overridePendingTransition(0, 0);

    }

    private void readSearchType() {
        if (getIntent() != null) {
            searchType = getIntent().getStringExtra("groupSearchType");
        }

    }

    /**
     * 初始化view
     */
    private void initViews() {
        setContentView(R.layout.activity_greentrip_group_search);
        rootView = findViewById(R.id.root);
        resultList = (ListView) findViewById(R.id.lv_search_detail);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        clearIcon = getResources().getDrawable(R.drawable.txt_search_clear);
        // Index 0 of the compound drawables is the left one, kept so the search icon can be
        // restored.
        searchIcon = searchEdit.getCompoundDrawables()[0];
        infoView = (TextView) findViewById(R.id.tv_search_info);
        backButton = findViewById(R.id.btn_back);
        lineView = findViewById(R.id.view_line);
    }

    private void bindListeners() {
        rootView.setOnTouchListener(touchListener);
        resultList.setOnTouchListener(touchListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnTouchListener(editTouchListener);

    }

    /**
     * 判断请求类型设置不同搜索提示 并保存不同提示
     */
    private void setupSearchHint() {
        // Each code index gives both the hint resource and the label used by updateResultView.
        if (searchType.equals(AppConstants.searchTypeCodes[0])) {
            hintResId = R.string.input_search_group_province;
            hintLabel = getResources().getString(R.string.greentrip_provience);
        } else if (searchType.equals(AppConstants.searchTypeCodes[1])) {
            hintResId = R.string.input_search_group_star;
            hintLabel = getResources().getString(R.string.greentrip_star);
        } else if (searchType.equals(AppConstants.searchTypeCodes[2])) {
            hintResId = R.string.input_search_group_university;
            hintLabel = getResources().getString(R.string.greentrip_university);
        }

        searchEdit.setHint(hintResId);
    }

    private void setupAdapter() {
        resultAdapter = new GroupResultAdapter(this, results);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * 更新结果列表
     */
    final void updateResultView() {
        // A keyword with no results shows the "no such" message and hides the divider. With no
        // keyword, an empty list only hides the divider, and any results show it.
        if (results.isEmpty() && !TextUtils.isEmpty(keyword)) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText("搜索无此" + hintLabel);
            lineView.setVisibility(View.INVISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
            if (results.isEmpty()) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
        resultAdapter.notifyDataSetChanged();
        scheduleScroll();
    }

    private void scheduleScroll() {
        // The runnable is posted 100 ms later, after the adapter refresh.
        long delayInMills = 100;

        Runnable r = new InvalidateRunnable(this);

        handler.postDelayed(r, delayInMills);
    }

    final void startSearch() {
        // Without a network it only shows a toast and starts no task.
        if (DeviceUtil.isNetworkAvailable()) {
            searchTask = new RegionGroupListTask(resultCallback, searchType, keyword,
                    AppConstants.toggleCodes[1]);
            searchTask.execute();
        } else {
            UiHelper.showToastById(this, R.string.check_net_work);
        }

    }

    final void cancelSearch() {
        // Cancels with interruption and drops the reference; a task that is already cancelled is
        // left alone.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key to the back button's click handler so both paths behave alike; a
        // repeat count of 0 ignores auto-repeat from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels before super so no search result arrives for a destroyed activity.
        cancelSearch();
        super.onDestroy();
    }

}
