/*
 * Lets the user search the groups of one kind and join one; GroupListActivity opens it with
 * request code 0. onCreate loads all groups with toggleCodes[1] into a list that a single adapter
 * displays. It wires a touch listener and a text watcher to the search box, adds a regulation
 * button that opens a popup, and registers a receiver for "EXTRA_GROUP_JOIN_RECEIVER" that
 * onDestroy unregisters. JoinGroupCallback returns the groupName and groupRank fields as "name"
 * and "rank" with RESULT_OK and then finishes.
 */
package com.draronia.abbus.greentrip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.RouteInfo;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.widget.PanelItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 环保出行圈添加搜索界面
 */
public class GroupSearchActivity extends BaseActivity {

	private ListView resultListView;
	/**
	 * Package-visible and never assigned in this class; JoinGroupCallback sends them back to the
	 * caller.
	 */
	String groupName, groupRank;

	String requestType;
	private TextView regulationButton;

	/**
	 * Loaded in initViews and package-visible; nothing in this class reads it.
	 */
	Drawable searchHintIcon;

	Drawable clearIcon;

	EditText searchEditText;
	/**
	 * Chosen by applyRequestType and then used as the search box hint.
	 */
	private int hintResId;

    /**
     * This single list instance is handed to the adapter. SearchResultCallback clears and refills
     * it rather than replacing it, so notifyDataSetChanged shows the new rows.
     */
    private List<GroupResult> results = new ArrayList<GroupResult>();

	private GroupListTask searchTask;

	private PanelItemListener actionClickListener = new GroupSearchRegulationListener(this);

	private View.OnTouchListener touchListener = new GroupSearchTouchListener(this);

	private TextWatcher textWatcher = new GroupSearchTextWatcher(this);

	private BroadcastReceiver joinReceiver = new GroupSearchReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initViews must precede applyRequestType, which sets the hint on
		// searchEditText, and initAdapter must precede loadGroups, whose callback notifies the
		// adapter.
		super.onCreate(savedInstanceState);
		Analytics.logEvent(this, "EVNET_ID_GREEN_TRIP_ADD_GROUP");
		readRequestType();
		initViews();
		applyRequestType();
		initAdapter();
		loadGroups();

		registerReceiver(joinReceiver, new IntentFilter("EXTRA_GROUP_JOIN_RECEIVER"));
	}

	private void readRequestType() {
		if (getIntent() != null) {
			requestType = getIntent().getStringExtra("requestType");
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_greentrip_group_search_n);
		Resources resources = getResources();
		searchHintIcon = resources.getDrawable(R.drawable.txt_search_default);
		clearIcon = resources.getDrawable(R.drawable.txt_search_clear);

		searchEditText = (EditText) findViewById(R.id.searchEdit);
		searchEditText.setOnTouchListener(touchListener);
		searchEditText.addTextChangedListener(textWatcher);

		resultListView = (ListView) findViewById(R.id.listView);

		initActionBar();
	}

	private void initAdapter() {
		GroupResultAdapter adapter = new GroupResultAdapter(this, results);
		resultListView.setAdapter(adapter);
	}

	private void applyRequestType() {
		if (requestType.equals(AppConstants.searchTypeCodes[0])) {
			setTitle(R.string.greentrip_group_add_province);
			hintResId = R.string.input_search_group_province;
		} else if (requestType.equals(AppConstants.searchTypeCodes[1])) {
			setTitle(R.string.greentrip_group_add_star);
			hintResId = R.string.input_search_group_star;
		} else if (requestType.equals(AppConstants.searchTypeCodes[2])){
			setTitle(R.string.greentrip_group_add_university);
			hintResId = R.string.input_search_group_university;
		}

		searchEditText.setHint(hintResId);
	}

	private void initActionBar() {
		regulationButton = addActionBarButton("greentrip_regulation", 0, R.string.greentrip_fans_regulation);
		setOnActionClickListener(actionClickListener);
	}

	/**
	 * The popup is three quarters of the screen wide. With a 1080 px screen, width is 810; with a
	 * 120×90 button the x offset is -(810-120)-30 = -720. That puts the popup's right edge 30 px
	 * left of the button's right edge, and the y offset of -30 overlaps the button by a third of
	 * its height.
	 */
	final void showRegulationPopup() {
		final TextView textView = new TextView(getApplicationContext());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setTextSize(16);
		textView.setLineSpacing(5, 1.2f);
		textView.setText(R.string.greentrip_fans_spec);
		textView.setBackgroundResource(R.drawable.fans_spec_bg);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		final int width = screenWidth - screenWidth / 4;
		PopupWindow popupWindow = new PopupWindow(textView, width,
				LayoutParams.WRAP_CONTENT, true);

		// The transparent background is what lets a touch outside the popup dismiss it on
		// PopupWindow.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(regulationButton, -(width - regulationButton.getWidth()) - 30, -regulationButton.getHeight() / 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only a successful request 0 fills the box. setText fires the text watcher, and the
		// cursor is moved to the end of the new text.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String text = intent
					.getStringExtra("detailSearchText");
			searchEditText.setText(text);
			if (!TextUtils.isEmpty(text)) {
				searchEditText.setSelection(text.length());
			}
		}
	}

	private void loadGroups() {
		// When offline only a toast is shown and no task starts.
		if (DeviceUtil.isNetworkAvailable()) {
			searchTask = new GroupListTask(new SearchResultCallback(this,
					R.string.greentrip_get_group_list, R.string.loading),
							requestType, AppConstants.toggleCodes[1]);
			searchTask.execute();
		} else {
			UiHelper.showToastById(this, R.string.check_net_work);
		}
	}

	private void cancelSearch() {
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
			searchTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering prevents a second unregister.
		if (joinReceiver != null) {
			unregisterReceiver(joinReceiver);
			joinReceiver = null;
		}
		cancelSearch();
		super.onDestroy();
	}

	private class SearchResultCallback extends AsyncTaskCallback<GroupResultList> {

		public SearchResultCallback(Activity activity, int titleId,
				int progressMsgId) {
			super(activity, titleId, progressMsgId);
		}

		@Override
		protected void onResult(GroupResultList result) {
			// A null or empty result leaves the previous rows on screen.
			if (result != null && result.groups.size() > 0) {
				results.clear();
				results.addAll(result.groups);
				refreshList();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}

		private void refreshList() {
			((BaseAdapter) resultListView.getAdapter()).notifyDataSetChanged();
		}

	}

	/**
	 * Package-visible so other classes in this package can construct it. On error the screen stays
	 * open and shows the network error; on success it returns the result and closes.
	 */
	class JoinGroupCallback extends AsyncTaskCallback<RouteInfo> {

		public JoinGroupCallback(Activity activity, int titleId,
				int progressMsgId) {
			super(activity, titleId, progressMsgId);
		}

		@Override
		protected void onResult(RouteInfo result) {

		}

		@Override
		protected void onResult(RouteInfo result, Exception e) {
			if (e != null) {
				NetworkErrorHandler.showNetworkError(GroupSearchActivity.this, e);
			} else {
				Intent intent = new Intent();
				intent.putExtra("name", groupName);
				intent.putExtra("rank", groupRank);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	}

}
