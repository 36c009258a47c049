/*
 * Shows the arrival reminders for one transfer route and lets the user change or switch off each
 * one's advance distance before saving them. Route data comes from the retained configuration
 * instance or the intent extras. When the chosen cluster has no stop data and online mode applies,
 * a coordinate search runs first; otherwise refresh builds the list at once. refresh builds one
 * reminder per segment and splits them into already-active, inactive and new groups by matching
 * stored reminders. It also snapshots the list for change detection. Back presses and submit both
 * compare that snapshot with the current values.
 */
package com.draronia.abbus.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.transfer.TransferList.Bus;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.transfer.TransferList.BusSegmentData;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ListUtils;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.georeminder.ReminderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘提醒设置Activity
 * 
 */
public class TransferReminderInputActivity extends BaseActivity {
	/**
	 * Static, so the route state is shared by every instance of this activity and survives the
	 * activity object. It is filled by parseIntentArgs and read throughout.
	 */
	private static TransferDetailActivity.TransferDetailState inputState;
	private ListView listView;
	private TransferSearchParams searchParams;
	private TransferSearchTask searchTask;

	private PanelItemListener submitListener = new ReminderSubmitListener(this);
	/**
	 * Snapshot taken in refresh after the stored values are applied; hasChanges compares it
	 * pairwise with currentReminders.
	 */
	private ArrayList<ReminderData> originalReminders = new ArrayList<ReminderData>();
	private ArrayList<ReminderData> currentReminders = new ArrayList<ReminderData>();
	/**
	 * activeReminders, inactiveReminders and newReminders hold the same objects as
	 * currentReminders, so edits made through applyReminderUpdate also show in currentReminders.
	 */
	private ArrayList<ReminderData> activeReminders = new ArrayList<ReminderData>();
	private ArrayList<ReminderData> inactiveReminders = new ArrayList<ReminderData>();
	private ArrayList<ReminderData> newReminders = new ArrayList<ReminderData>();

	/** 是否能够对提醒进行提交(新增/修改) */
	private boolean canSubmit = true;

	private DatabaseHelper locationManager;
	Location location;
	/**
	 * Registered only when no last known location is available at creation.
	 */
	private LocationCallback locationListener = new ReminderLocationListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_reminder_input);
		setTitle(R.string.reminder_set);
		locationManager = AbbusApplication.getInstance().getDbHelper();
		location = locationManager.getLastLocation();
		if (location == null) {
			locationManager.requestLocation(locationListener);
		}
		// Finishes at once when the route cannot be read. Otherwise canSubmit must be set before
		// updateActionBar decides which submit button to show.
		if (!parseIntentArgs()) {
			finish();
		} else {
			checkCanSubmit();
			initListView();
			updateActionBar();
			if (shouldSearchOnline(inputState.transferList.clusters
					.get(inputState.index))) {
				startCoordSearch();
			} else {
				refresh(inputState.transferList, inputState.index);
			}
		}
	}

	/**
	 * A cluster that already has stop data is never searched; otherwise online mode or the
	 * forced-online extra decides.
	 */
	private boolean shouldSearchOnline(BusClusterData busClusterData) {
		return busClusterData.hasPassDepot() ? false : useOnlineSearch();
	}

	private boolean useOnlineSearch() {
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() || inputState.exchangeMode;
	}

	private boolean parseIntentArgs() {
		// After a configuration change the retained state takes priority over the intent.
		Object obj = getLastNonConfigurationInstance();
		if (obj != null && obj instanceof TransferDetailActivity.TransferDetailState) {
			inputState = (TransferDetailActivity.TransferDetailState) obj;
			return true;
		}
		Intent intent = getIntent();
		if (intent == null || intent.getExtras() == null) {
			return false;
		}
		// All six route extras must be present; missing any one of them makes the activity finish.
		if (intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_LIST")
				&& intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_INDEX")
				&& intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_START")
				&& intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_END")
				&& intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_STARTXY")
				&& intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_ENDXY")) {

			inputState = new TransferDetailActivity.TransferDetailState();

			inputState.transferList = getIntent().getParcelableExtra(
					"com.draronia.abbusV2.TRANSFER_LIST");
			inputState.index = getIntent().getExtras().getInt("com.draronia.abbusV2.TRANSFER_INDEX");
			Log.d("temp", "换乘的到站提醒 index = " + inputState.index);
			inputState.startName = getIntent().getExtras().getString(
					"com.draronia.abbusV2.TRANSFER_START");
			inputState.endName = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_END");
			inputState.startXY = getIntent().getExtras().getString(
					"com.draronia.abbusV2.TRANSFER_STARTXY");
			inputState.endXY = getIntent().getExtras().getString(
					"com.draronia.abbusV2.TRANSFER_ENDXY");
			inputState.exchangeMode = getIntent().getExtras().getBoolean(
			        "TRASFER_FORCE_ONLINE");
			BusClusterData busClusterData = inputState.transferList.clusters
					.get(inputState.index);
			// The search parameters are needed only for the online coordinate search, so they are
			// read only in that case.
			if (shouldSearchOnline(busClusterData)) {
				searchParams = intent
						.getParcelableExtra("transferSearchParams");
				DebugLogger.logValue(searchParams, "到站提醒:搜索参数为空，禁止程序运行");
			}

			return true;
		}
		return false;
	}

	/**
	 * Submitting counts as new only when no type-0 reminder exists for this route's key. An
	 * existing one switches the screen to edit mode.
	 */
	private void checkCanSubmit() {
		if (inputState != null && inputState.transferList != null) {
			canSubmit = !AbbusApplication.getInstance().getReminderManager().existsByHashAndType(
					inputState.transferList.getRouteKey(inputState.index), 0);
		}
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.list);
	}

	private void updateActionBar() {
		if (canSubmit) {
			addActionBarButton("submit", R.drawable.icon_submit);
			setOnActionClickListener(submitListener);
		} else {
			adDdisabledActionBarButton(R.drawable.icon_submit_disabled);
		}
	}

	@Override
	protected void onActionBarBack() {
		handleBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted on key down so unsaved edits can be confirmed through handleBack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void handleBack() {
		if (hasChanges()) {
			showDiscardDialog();
		} else {
			finish();
		}
	}

	/**
	 * "否" only dismisses the dialog, while "是" closes the activity and drops the edits.
	 */
	private void showDiscardDialog() {
		new AlertDialog.Builder(this).setMessage("您的修改未提交，确定要放弃修改？")
				.setNeutralButton("否", null)
				.setPositiveButton("是", new FinishDialogClickListener(this))
				.show();
	}

	/**
	 * Applies only in edit mode: the submit button is enabled while edits differ from the snapshot
	 * and disabled again when they match.
	 */
	final void refreshSubmitButton() {
		if (!canSubmit) {
			if (hasChanges()) {
				addActionBarButton("submit", R.drawable.icon_submit);
				setOnActionClickListener(submitListener);
			} else {
				adDdisabledActionBarButton(R.drawable.icon_submit_disabled);
			}
		}
	}

	final void submitReminders() {
		// Equal sizes mean no segment matched a stored reminder. If every one is then switched off
		// (repeat days 0) while creating, there is nothing to save and a failure toast is shown.
		if (newReminders.size() == currentReminders.size()) {
			// 判断是不是都不设置了
			int temp = 0;
			for (int j = 0; j < newReminders.size(); j++) {
				if (newReminders.get(j).getRepeatDays() == 0) {
					temp++;
				}
			}
			if (temp == newReminders.size() && canSubmit) {
				UiHelper.showToastById(this, R.string.reminder_set_fail);
				return;
			}
		}

		final ArrayList<ReminderData> reminders = new ArrayList<ReminderData>();
		reminders.addAll(activeReminders); // 原本就在提醒中的
		reminders.addAll(inactiveReminders); // 原本就在提醒中的
		reminders.addAll(newReminders); // 用户新增的

		for (ReminderData reminderData : reminders) {
			double latitude = reminderData.getLatitudeE6();
			double longitude = reminderData.getLongitudeE6();
			// An enabled reminder with a zero latitude or longitude stops the whole submit before
			// anything is saved, naming the first such station.
			if ((latitude == 0 || longitude == 0)
					&& reminderData.getRepeatDays() == 1) {
				String info = "抱歉，站点  " + reminderData.getTitle() + "  无具体坐标，无法提供到站提醒服务";
				UiHelper.showToast(this, info);
				return;
			}
		}
		for (ReminderData reminderData : reminders) {
			reminderData.setStartTime(System.currentTimeMillis());
		}
		// The save, toast and finish happen only for a non-empty list. The refresh broadcast is
		// sent in every case that gets past the checks above.
		if (reminders.size() > 0) {
			ReminderHelper.saveReminderList(reminders);
			if (canSubmit) {
				UiHelper.showToastById(this, R.string.reminder_set_success);
			} else {
				UiHelper.showToastById(this, R.string.reminder_alter_success);
			}
			finish();
		}
		Intent intent = new Intent("com.draronia.abbus.action.refresh.reminder.icon");
		sendBroadcast(intent);
	}

	/**
	 * Reports a change only when the snapshot is non-empty and the same length as the current
	 * list, and some position differs in repeat days or distance. For example, a distance changed
	 * from 500 to 1000 returns true.
	 */
	private boolean hasChanges() {
		boolean hasChanges = false;
		if (originalReminders != null && originalReminders.size() > 0
				&& originalReminders.size() == currentReminders.size()) {
			for (int i = 0; i < originalReminders.size(); i++) {
				ReminderData originalReminder = originalReminders.get(i);
				ReminderData currentReminder = currentReminders.get(i);
				if (originalReminder.getRepeatDays() != currentReminder
						.getRepeatDays()
						|| originalReminder.getRingtoneType() != currentReminder
								.getRingtoneType()) {
					hasChanges = true;
					break;
				}
			}
		}
		return hasChanges;
	}

	/**
	 * The order matters: active and inactive groups must be loaded before filterNewReminders reads
	 * those fields. The snapshot must come after both loads have set repeat days and distances.
	 * Segment reminders are appended to currentReminders, which is not cleared here.
	 */
	public void refresh(TransferList transferList, int index) {
		Log.d("temp", "到站提醒index = " + index);
		buildSegmentReminders(transferList.clusters.get(index),
				currentReminders);
		activeReminders = loadActiveReminders(currentReminders);
		inactiveReminders = loadInactiveReminders(currentReminders);
		newReminders = filterNewReminders(currentReminders);
		originalReminders = (ArrayList<ReminderData>) ListUtils.deepCopy(currentReminders);
		ReminderListAdapter adapter = new ReminderListAdapter(currentReminders);
		listView.setAdapter(adapter);
	}

	/**
	 * Searches the active, inactive and new groups in that order and updates only the first
	 * reminder that isSameAs reports as matching; with no match nothing changes.
	 */
	public void applyReminderUpdate(ReminderData newReminder) {
		for (ReminderData reminder : activeReminders) {
			if (reminder.isSameAs(newReminder)) {
				reminder.setRepeatDays(newReminder.getRepeatDays());
				reminder.setRingtoneType(newReminder.getRingtoneType());
				return;
			}
		}
		for (ReminderData reminder : inactiveReminders) {
			if (reminder.isSameAs(newReminder)) {
				reminder.setRepeatDays(newReminder.getRepeatDays());
				reminder.setRingtoneType(newReminder.getRingtoneType());
				return;
			}
		}
		for (ReminderData reminder : newReminders) {
			if (reminder.isSameAs(newReminder)) {
				reminder.setRepeatDays(newReminder.getRepeatDays());
				reminder.setRingtoneType(newReminder.getRingtoneType());
				return;
			}
		}
	}

	/**
	 * A reminder matching a stored active one is marked enabled (repeat days 1) and takes the
	 * stored notify distance.
	 */
	private ArrayList<ReminderData> loadActiveReminders(
			ArrayList<ReminderData> reminders) {
		ArrayList<ReminderData> ret = new ArrayList<ReminderData>();
		Cursor cursor = AbbusApplication.getInstance().getReminderManager().queryActive();
		List<ReminderInfo> activeReminders = ReminderInfo.listFromCursor(cursor);
		cursor.close();
		for (ReminderData reminder : reminders) {
			ReminderInfo reminderInfo = findMatchingInfo(reminder,
					activeReminders);
			if (reminderInfo != null) {
				reminder.setRepeatDays(1);
				reminder.setRingtoneType(reminderInfo.notifyDistance);
				reminder.setStartTime(System.currentTimeMillis());
				ret.add(reminder);
			}
		}
		return ret;
	}

	private ArrayList<ReminderData> loadInactiveReminders(
			ArrayList<ReminderData> reminders) {
		ArrayList<ReminderData> ret = new ArrayList<ReminderData>();
		Cursor cursor = AbbusApplication.getInstance().getReminderManager().queryInactive();
		List<ReminderInfo> inactiveReminders = ReminderInfo.listFromCursor(cursor);
		cursor.close();
		for (ReminderData reminder : reminders) {
			ReminderInfo reminderInfo = findMatchingInfo(reminder,
					inactiveReminders);
			if (reminderInfo != null) {
				// Matches among stored inactive reminders are marked off (repeat days 0) but keep
				// their stored distance, so re-enabling restores it.
				reminder.setRepeatDays(0);
				reminder.setRingtoneType(reminderInfo.notifyDistance);
				reminder.setStartTime(System.currentTimeMillis());
				ret.add(reminder);
			}
		}
		return ret;
	}

	/**
	 * Keeps the reminders found in neither the active nor the inactive group.
	 */
	private ArrayList<ReminderData> filterNewReminders(
			ArrayList<ReminderData> reminders) {
		ArrayList<ReminderData> ret = new ArrayList<ReminderData>();
		for (ReminderData reminder : reminders) {
			if (!activeReminders.contains(reminder)
					&& !inactiveReminders.contains(reminder)) {
				ret.add(reminder);
			}
		}
		return ret;
	}

	/**
	 * A stored reminder matches only on equal title and exactly equal scaled latitude and
	 * longitude; the first match is returned, and null means none.
	 */
	private ReminderInfo findMatchingInfo(ReminderData reminder,
			List<ReminderInfo> infos) {
		for (ReminderInfo info : infos) {
			if (reminder.getTitle().equals(info.title)
					&& (reminder.getLatitudeE6() == info.latE6)
					&& (reminder.getLongitudeE6() == info.lngE6)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Unlike TransferReminderActivity.buildReminders, any coordinate string with at least two
	 * values is accepted, and its last pair is used. The default advance distance is fixed at
	 * index 1, and the route key and index identify the reminders.
	 */
	private void buildSegmentReminders(BusClusterData busCluster,
			ArrayList<ReminderData> target) {
		int segmentSeq = 0;
		int segmentCount = busCluster.segments.size();
		if (segmentCount > 0) {
			for (BusSegmentData segment : busCluster.segments) {
				segmentSeq++;
				ReminderData reminder = new ReminderData();
				StringBuffer names = new StringBuffer();
				StringBuffer num = new StringBuffer();
				for (Bus bus : segment.buses) {
					names.append(bus.busName + "、");
					int number = bus.passDepotName.split(" ").length - 1;
					num.append(number + "站/");
				}
				num.deleteCharAt(num.length() - 1);
				names.deleteCharAt(names.length() - 1);
				reminder.setNote(names.toString());
				reminder.setLegacyLabel(num.toString());

				String[] coords;
				// 取得该换乘路段结束方的站点
				String[] stageNames = segment.buses.get(0).passDepotName
						.split(" ");
				// The segment ends at the last stop of its first bus, which becomes the title used
				// for matching.
				reminder.setTitle(stageNames[stageNames.length - 1]);
				try {
					// A missing coordinate string throws here and is caught below, leaving the
					// position unset.
					coords = segment.buses.get(0).passDepotCoordinate
							.split(",");
					if (coords != null && coords.length >= 2) {
						CoordinateConverter2 converter2 = new CoordinateConverter2();
						String[] val = { coords[coords.length - 2],
								coords[coords.length - 1] };
						double[] s = converter2.convert(val);
						reminder.setLatitudeE6((int) (s[1] * 1e6));
						reminder.setLongitudeE6((int) (s[0] * 1e6));
					}
				} catch (Exception e) {
				}

				reminder.setRepeatDays(1);
				reminder.setRingtoneType(AppConstants.advanceDistances[1]);
				reminder.setStationType(0);

				// Every reminder of the route shares its route key, which checkCanSubmit also
				// looks up.
				reminder.setStationKey(inputState.transferList
						.getRouteKey(inputState.index));
				reminder.setLegacyMode(inputState.index);
				// The last segment is marked with 1 and the others with 0, the same as in the list
				// icons that follow.
				if (segmentSeq == segmentCount) {
					reminder.setLegacyMode2(1);
				} else {
					reminder.setLegacyMode2(0);
				}
				target.add(reminder);
			}
		}
	}

	/**
	 * Any running search is cancelled first, so only one task is alive at a time.
	 */
	private void startCoordSearch() {
		if (searchTask != null)
			searchTask.cancel(true);
		searchTask = new TransferSearchTask(new TransferListDialogCallback(
				this,
				R.string.getting_coords,
				R.string.loading,
				inputState.startName,
				inputState.endName,
				inputState.startXY,
				inputState.endXY,
				inputState.getEffectiveIndex()),
				AbbusApplication.getInstance().getFavoriteManager().getLastCity(),
				inputState.startName,
				inputState.endName, 
				inputState.startXY,
				inputState.endXY, 
				AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort(),
				searchParams, 
				inputState.getEffectiveIndex());

		searchTask.execute();
	}

	/**
	 * Lists the advance-distance labels for the popup, and v is the distance TextView that opened
	 * it.
	 */
	private class PopupOptionAdapter extends BaseAdapter {
		private View v;

		public PopupOptionAdapter(View view) {
			v = view;
		}

		@Override
		public int getCount() {
			return AppConstants.advanceDistanceLabels.length;
		}

		@Override
		public Object getItem(int position) {
			return AppConstants.advanceDistanceLabels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.list_item_popupwindow, null);
			}
			TextView tv = (TextView) view.findViewById(R.id.itemTv);
			tv.setTextColor(Color.BLACK);
			// The label equal to the anchor's current text is grayed to mark the current choice.
			if (((TextView) v).getText().toString()
					.equals(AppConstants.advanceDistanceLabels[position])) {
				tv.setTextColor(Color.GRAY);
			}
			tv.setText(AppConstants.advanceDistanceLabels[position]);
			return view;
		}
	}

	/**
	 * Rows are the activity's currentReminders list itself, so edits in the lists above show here
	 * without copying.
	 */
	class ReminderListAdapter extends BaseAdapter {
		private ArrayList<ReminderData> reminders;
		private ListView lv;
		private PopupOptionAdapter popupOptionAdapter;
		PopupWindow popupWindow;
		final TransferReminderInputActivity activity = TransferReminderInputActivity.this;

		public ReminderListAdapter(ArrayList<ReminderData> reminders) {
			this.reminders = reminders;
		}

		@Override
		public int getCount() {
			return reminders == null ? 0 : reminders.size();
		}

		@Override
		public Object getItem(int position) {
			return reminders == null ? null : reminders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater
						.inflate(R.layout.list_item_reminder_input, null);
			}

			ReminderData reminderData = (ReminderData) getItem(position);
			view.setTag(reminderData);

			ImageView reminderIconIv = (ImageView) view
					.findViewById(R.id.reminderIconIv);

			// Rows before the last get the transfer icon and a down arrow, while the last row gets
			// the end icon and no arrow.
			if (position < reminders.size() - 1) {
				reminderIconIv
						.setImageResource(R.drawable.icon_reminder_transfer);
			} else {
				reminderIconIv.setImageResource(R.drawable.icon_reminder_end);
			}

			TextView tv = (TextView) view
					.findViewById(R.id.stationTv);
			if (!TextUtils.isEmpty(reminderData.getTitle())) {
				tv.setText(reminderData.getTitle());
			}

			tv = (TextView) view.findViewById(R.id.lineTv);
			if (!TextUtils.isEmpty(reminderData.getNote())) {
				tv.setText(reminderData.getNote());
			}

			tv = (TextView) view.findViewById(R.id.distanceTv);
			// Label index 1 is the fallback text. Enabled reminders show their distance, e.g. 500
			// becomes "提前500米", and switched-off ones show label index 3.
			tv.setText(AppConstants.advanceDistanceLabels[1]);
			if (reminderData.getRepeatDays() == 1) {
				tv.setText("提前" + reminderData.getRingtoneType() + "米");
			} else if (reminderData.getRepeatDays() == 0) {
				tv.setText(AppConstants.advanceDistanceLabels[3]);
			}
			// The reminder is attached to the distance view so the click listener and popup can
			// reach it.
			tv.setTag(reminderData);

			tv.setOnClickListener(new ReminderItemClickListener(this));

			ImageView arrowsIv = (ImageView) view.findViewById(R.id.arrowsIv);
			if (position < reminders.size() - 1) {
				arrowsIv.setVisibility(View.VISIBLE);
			} else {
				arrowsIv.setVisibility(View.GONE);
			}
			return view;
		}

		final void showOptionPopup(View v,final ReminderData data) {
			if (v != null) {
				lv = new ListView(TransferReminderInputActivity.this);
				lv.setFadingEdgeLength(0);
				lv.setDivider(null);
				lv.setVerticalScrollBarEnabled(false);
				popupOptionAdapter = new PopupOptionAdapter(v);
				lv.setAdapter(popupOptionAdapter);
				// A 300-pixel-wide focusable popup. The transparent background drawable lets it
				// close on an outside touch.
				popupWindow = new PopupWindow(lv, 300,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow
						.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
				popupWindow.showAsDropDown(v, 0, 0);
				// Must follow the creation of lv, because bindOptionClick attaches its listener to
				// that field.
				bindOptionClick((TextView) v,data);
			}
		}

		private void bindOptionClick(TextView tv, ReminderData data) {
			lv
					.setOnItemClickListener(new ReminderDistanceItemClickListener(
							this,tv,data));
		}
	}
}
