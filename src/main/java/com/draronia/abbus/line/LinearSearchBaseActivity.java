/*
 * A shared base for line-search screens: it keeps a cursor-backed list of recent line queries for
 * the last city and turns a typed or tapped query into a line list or line detail screen.
 * Subclasses must run initHistoryViews, directly or through reloadViews, before the first onPause,
 * because onPause uses the lineEdit that initHistoryViews looks up. Each query path first refuses
 * when an offline-data prompt is needed, then, in online mode, when there is no network. Search
 * mode 1 queries the offline engine synchronously on the calling thread; any other mode runs
 * LineSearchQueryTask and handles the result in LineSearchCallback.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.ClearableEditText;
import com.draronia.common.widget.RootTouchListener;
import com.draronia.ose.OfflineEngineManager;

public class LinearSearchBaseActivity extends BaseActivity {

	private interface HistoryColumns {
		/**
		 * CursorAdapter needs the "_id" column for row ids, which also reach the context menu as
		 * info.id; index 1, "line", is read as the query text in bindView and onHistoryItemClick.
		 */
		String[] PROJECTION = { "_id", "line" };
	}

	protected ListView listView;
	protected Cursor historyCursor;
	protected CursorAdapter historyAdapter;
	/**
	 * When set, the next onResume rebuilds the history cursor and then clears the flag.
	 */
	boolean needsReload;
	protected ClearableEditText lineEdit;
	protected TextView clearHistoryButton;
	protected RelativeLayout listPanel;

	private BroadcastReceiver historyReceiver = new LinearSearchBaseReceiver(this);
	private OfflineDataReceiverRegistry offlineDataManager;
	private LineSearchQueryTask searchTask;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Paired with the unregister call in onDestroy.
		registerReceiver(historyReceiver,
				new IntentFilter("com.draronia.abbus.repace.history.cursor"));

		initOfflineData();

	}

	protected void onDestroy() {
		unregisterReceiver(historyReceiver);
		releaseOfflineData();
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		// lineEdit is assigned only in initHistoryViews, so it is null until that has run.
		lineEdit.setCursorVisible(false);
	}

	private void initOfflineData() {
		offlineDataManager = new OfflineDataReceiverRegistry(this);
		offlineDataManager.registerReceivers();
	}

	private void releaseOfflineData() {
		// Skips unregistering if onCreate never created the registry.
		if (offlineDataManager != null) {
			offlineDataManager.unregisterReceivers();
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cm_history, menu);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.delete_item:
			// info.id is the "_id" of the long-pressed history row.
			UiHelper.showDeleteConfirm(this, 1, info.id);
			handled = true;
			break;
		case R.id.delete_all:
			// Passes -1L in place of a row id for the delete-all choice.
			UiHelper.showDeleteConfirm(this, 1, -1L);
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	private boolean isOnlineMode(){
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}
	/**
	 * Uses the same guards as queryLine, but it always opens LineListActivity with the query and a
	 * save flag of true, never line detail.
	 */
	protected void openLineList(String query) {
		if (AbbusApplication.getInstance().getOfflineDataManager()
				.needsOfflinePrompt(this)) {
			UiHelper.showToastById(this,
					R.string.offline_search_no_data_prompt_msg);
		} else if( isOnlineMode() && !DeviceUtil.isNetworkAvailable()){
			UiHelper.showToastById(this, R.string.check_net_work);
		} else {
			Intent intent = new Intent(this, LineListActivity.class);
			intent.putExtra("com.draronia.abbusV2.LINE_QUERY", query);
			intent.putExtra("com.draronia.abbusV2.LINE_QUERY_SAVE", true);
			startActivity(intent);
		}
	}

	/**
	 * queryLine is the path used for history taps; after the guards, doLineSearch may open a
	 * single line's detail directly.
	 */
	protected void queryLine(Activity activity, String query) {

		if (AbbusApplication.getInstance().getOfflineDataManager()
				.needsOfflinePrompt(this)) {
			UiHelper.showToastById(this,
					R.string.offline_search_no_data_prompt_msg);
		} else if(isOnlineMode() && !DeviceUtil.isNetworkAvailable()){
			UiHelper.showToastById(this, R.string.check_net_work);
		}else {
			doLineSearch(activity, query);
		}
	}

	private void doLineSearch(Activity activity, String query) {
		// search mode 1 uses the offline engine, otherwise the online task
		if (1 == AbbusApplication
				.getInstance().getOfflineDataManager().getSearchMode()) {

			OfflineEngineManager oseInstance = AbbusApplication.getInstance()
					.getOseInstance();
			try {
				// The result count picks the screen: more than one line opens the list, exactly
				// one opens that line's detail, and zero shows a toast suggesting online mode; a
				// null result does nothing.
				LineSearchResult lineResult = oseInstance.searchLines(query,
						0, 0);

				if (lineResult != null) {
					if (lineResult.lineList.lines.size() > 1) {
						Intent intent = new Intent(this, LineListActivity.class);
						intent.putExtra("com.draronia.abbusV2.LINE_QUERY", query);
						intent.putExtra("com.draronia.abbusV2.LINE_QUERY_SAVE",
								true);
						startActivity(intent);
						// When the caller passed a LineSearchInputActivity, this activity is
						// finished so the input screen leaves the back stack.
						if (activity instanceof LineSearchInputActivity) {
							this.finish();
						}
					} else if (lineResult.lineList.lines.size() == 1) {
						LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();

						// Mode 6 and selected index 0 match the bundle the online callback builds.
						param.setMode(6);
						param.setBusLine(lineResult.lineList.lines.get(0));
						param.setLineName(lineResult.lineList.getLineName(0));
						param.setLineCode(lineResult.lineList.getRouteSpan(0));
						param.setRouteName(lineResult.lineList.toXml(0));
						param.setCityName(lineResult.lineList.city);
						param.setSelectedIndex(0);

						Intent intent = new Intent(this, LineDetailActivity.class);
						intent.putExtra("activity_param", param);
						startActivity(intent);
						if (activity instanceof LineSearchInputActivity) {
							this.finish();
						}
					} else {
						UiHelper.showLongToast(this,
								"无查询结果！精确查询，请开启‘在线模式’");
						return;
					}
				}
			} catch (ServiceException e) {
				// An engine failure is only logged; the user sees no message.
				e.printStackTrace();
				return;
			}
		} else {
			// Cancellation is requested on the previous task before a new one replaces it in
			// searchTask.
			if (searchTask != null) {
				searchTask.cancel(true);
			}
			// The task searches in the last city from the favorite manager, and the callback shows
			// a progress dialog using the search_line and loading strings.
			searchTask = new LineSearchQueryTask(
					new LineSearchCallback(this, R.string.search_line,
							R.string.loading), AbbusApplication.getInstance()
							.getFavoriteManager().getLastCity(), query, null);
			searchTask.execute();
		}
	}

	class LineSearchCallback extends AsyncTaskCallback<LineSearchResult> {
		Activity activity;

		public LineSearchCallback(Activity activity, int titleResId,
				int messageResId) {
			super(activity, titleResId, messageResId);
			this.activity = activity;
		}

		@Override
		protected void onResult(LineSearchResult lineSearchResult) {
			// On success with a non-empty list, only the first line's detail opens, even if there
			// are several; success with an empty or null list does nothing; failure shows a
			// no-results toast.
			if (lineSearchResult.result.isSuccess()) {
				if (lineSearchResult.lineList != null
						&& lineSearchResult.lineList.lines != null
						&& lineSearchResult.lineList.lines.size() > 0) {

					LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();

					param.setMode(6);
					param.setLineName(lineSearchResult.lineList.getLineName(0));
					param.setBusLine(lineSearchResult.lineList.lines.get(0));
					param.setLineCode(lineSearchResult.lineList.getRouteSpan(0));
					param.setRouteName(lineSearchResult.lineList.toXml(0));
					param.setCityName(lineSearchResult.lineList.city);
					param.setSelectedIndex(0);

					Intent intent = new Intent(LinearSearchBaseActivity.this,
							LineDetailActivity.class);
					intent.putExtra("activity_param", param);
					LinearSearchBaseActivity.this.startActivity(intent);
					if (activity instanceof LineSearchInputActivity) {
						LinearSearchBaseActivity.this.finish();
					}
				}
			} else {
				UiHelper.showLongToast(activity, "无查询结果");
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	}

	public void onSearchClick(View v) {
		// The stats entry is logged before any check, so refused searches are counted too.
		new StatsLogger.LogTask(LinearSearchBaseActivity.this.getClass()
				.getSimpleName(), 20, "query", StatisticsStore.DEFAULT_TABLE)
				.start();
		if (AbbusApplication.getInstance().getOfflineDataManager()
				.needsOfflinePrompt(LinearSearchBaseActivity.this)) {
			UiHelper.showOfflineDataDialog(LinearSearchBaseActivity.this);
		} else {
			// The input is trimmed first, so input of only whitespace counts as empty and brings
			// up the enter-a-line toast.
			String query = lineEdit.getText().toString().trim();
			if (TextUtils.isEmpty(query)) {
				Toast.makeText(LinearSearchBaseActivity.this,
						R.string.input_line, Toast.LENGTH_LONG).show();
			} else {
				// openLineList checks the offline prompt again and also checks the network.
				openLineList(query);
			}
		}
	}

	public void deleteHistoryItem(long id) {
		AbbusApplication.getInstance().getBusDataManager().deleteLine(id);
		// The current cursor is requeried and the adapter notified before reloadViews swaps in a
		// fresh cursor and adapter.
		historyCursor.requery();
		historyAdapter.notifyDataSetChanged();
		if (listPanel != null) {
			listPanel.invalidate();
		}
		reloadViews();
	}

	protected void onResume() {
		if (needsReload) {
			// Rebuilds the history list once, then clears the flag so later resumes skip it.
			resetHistoryCursor();
			needsReload = false;
		}
		super.onResume();
	}

	private void resetHistoryCursor() {
		if (historyCursor != null) {
			// The cursor is removed from activity management before it is closed, so the activity
			// no longer handles its lifecycle.
			stopManagingCursor(historyCursor);
			historyCursor.close();
		}
		reloadViews();
	}

	public void clearHistory() {
		// Only the history rows of the last city are cleared.
		AbbusApplication.getInstance().getBusDataManager()
				.clearLines(
						AbbusApplication.getInstance().getFavoriteManager()
								.getLastCity());
		historyCursor.requery();
		historyAdapter.notifyDataSetChanged();
		reloadViews();
	}

	protected void initHistoryViews() {
		clearHistoryButton = (TextView) findViewById(R.id.tvClearSearchHistory);

		if (!AbbusApplication.getInstance().getOfflineDataManager()
				.needsOfflinePrompt(this)) {
			// queryLinesLimited receives 5 when no offline-data prompt is needed and 0 when one
			// is.
			loadHistoryCursor(5);
		} else {
			loadHistoryCursor(0);
		}
		// Each call builds a new adapter on the cursor just loaded; any previous cursor must
		// already be closed, as reloadViews does.
		historyAdapter = new HistoryAdapter(this, historyCursor);

		// The activity manages this cursor until reloadViews or resetHistoryCursor stops managing
		// it and closes it.
		startManagingCursor(historyCursor);

		listView = (ListView) findViewById(R.id.listView);
		
		listPanel = (RelativeLayout) findViewById(R.id.list_view_panel);

		// Touches on both the panel and the list are handed to a RootTouchListener for the root
		// view.
		listPanel.setOnTouchListener(new RootTouchListener(
								findViewById(R.id.root)));
		
		listView.setOnTouchListener(new RootTouchListener(
				findViewById(R.id.root)));

		UiHelper.setupListView(listView, historyAdapter,
				new LinearSearchItemClickListener(this));

		// A long press on a row shows the cm_history menu inflated in onCreateContextMenu.
		registerForContextMenu(listView);

		lineEdit = (ClearableEditText) findViewById(R.id.lineEdit);
		UiHelper.setHintColor(this, lineEdit);
		// The field is prefilled with the last line query from the cache manager.
		lineEdit.setText(AbbusApplication.getInstance().getCacheManager()
				.getLastLineQuery());
	}

	private void loadHistoryCursor(int type) {
		// Only rows for the last city are loaded, with the two HistoryColumns columns.
		historyCursor = AbbusApplication.getInstance().getBusDataManager().queryLinesLimited(
				AbbusApplication.getInstance().getFavoriteManager()
						.getLastCity(), HistoryColumns.PROJECTION, type);
	}

	private class HistoryAdapter extends CursorAdapter {

		public HistoryAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The background is set again on every getView call, for recycled rows as well as new
			// ones.
			view.setBackgroundResource(R.drawable.bg_list_item_1);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageView flagView = (ImageView) view
					.findViewById(R.id.ivFlagView);
			flagView.setBackgroundResource(R.drawable.icon_history);

			String line = cursor.getString(1);
			TextView tvLineName = (TextView) view.findViewById(R.id.tvLineName);
			TextView tvLineStation = (TextView) view
					.findViewById(R.id.tvLineStation);

			// The sub-line and destination text is built in both modes but shown only in online
			// mode; offline mode shows the stored line string unchanged.
			tvLineStation.setText(LineNameUtils.getSubLineName(line) + "→"
					+ LineNameUtils.getDestinationName(line));
			if(isOnlineMode()){
				tvLineName.setText(LineNameUtils.trimLineName(line));
				tvLineStation.setVisibility(View.VISIBLE);
			} else {
				tvLineName.setText(line);
				tvLineStation.setVisibility(View.GONE);
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// attachToRoot is false because the ListView adds the row itself.
			View v = inflater.inflate(R.layout.list_item_searchhistory, parent,
					false);
			return v;
		}
	}

	protected void onHistoryItemClick(AdapterView<?> parent, View view,
			int position, long id, Activity pActivity) {
		new StatsLogger.LogTask(
				LinearSearchBaseActivity.this.getClass().getSimpleName(), 18,
				"listView", String.valueOf(position)).start();
		// The static source marker is set before the offline check, so it changes even when the
		// search is refused.
		AppConstants.InputTypes.source = "history_listview";
		if (AbbusApplication.getInstance().getOfflineDataManager()
				.needsOfflinePrompt(this)) {
			UiHelper.showOfflineDataDialog(this);
		} else {
			// CursorAdapter.getItem returns the cursor moved to that position, so column 1 is the
			// tapped row's line.
			Object listItem = parent.getAdapter().getItem(position);
			Cursor c = (Cursor) listItem;
			String query = c.getString(1);
			queryLine(pActivity, query);
		}
	}

	protected void reloadViews() {
		// The previous cursor is closed before initHistoryViews opens a new one; on the first call
		// it is still null.
		if (historyCursor != null) {
			stopManagingCursor(historyCursor);
			historyCursor.close();
		}
		initHistoryViews();

	}
}
