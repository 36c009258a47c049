/*
 * Screen that lists stored reminders from a cursor over the reminder store, with a header whose
 * two labels show the saved advance distance and alert type. showVoiceDialog and
 * showDistanceDialog both go through showChoiceDialog, which shows a list dialog and hands the
 * config, with its callback, to the item click listener. handleTypeChoice saves the plain alert
 * type at once, but ringtone types wait for the system ringtone picker, whose answer returns in
 * onActivityResult under request code 300 or 301. A POI picked elsewhere comes back under request
 * code 100 and is turned into a ReminderData by PoiReminderFactory before it is saved.
 * ReminderCursorAdapter binds each row with its on/off state, its distance from the cached user
 * location and fresh per-row listeners.
 */
package com.draronia.abbus.georeminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseListActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ListUtils;
import com.draronia.common.widget.MyCheckBox;
import com.draronia.georeminder.GeoReminderContract;
import com.draronia.georeminder.ReminderInfo;

import java.util.List;

public class RemindersActivity extends BaseListActivity {

	/**
	 * Reminder store from the application object; initManager sets it before setupList runs, and
	 * every label and preference getter and setter below reads it.
	 */
	ReminderDao reminderManager;
	private View.OnClickListener clickListener = new RemindersClickListener(this);

	ReminderCursorAdapter reminderAdapter;
	private ListView listView;
	private TextView lengthView;
	private TextView voiceView;
	/**
	 * Last known user position, loaded once in initManager; rows measure their distance from it
	 * and show a placeholder while it is not a valid location.
	 */
	Location location;
	private Cursor cursor;
	Handler handler = new Handler();
	/**
	 * Posted once at the end of onCreate, so it runs on the main thread after onCreate has
	 * returned.
	 */
	Runnable loadRunnable = new RemindersRefreshRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminders);
		setTitle(R.string.busstop_reminders);
		// initManager must come first because setupList and updateLabels read reminderManager, and
		// updateLabels also needs the header views that setupList creates.
		initManager();
		setupList();
		updateLabels();
		handler.post(loadRunnable);
	}

	private void initManager() {
		reminderManager = AbbusApplication.getInstance().getReminderManager();
		location = reminderManager.loadLocation();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.cm_reminders, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.id is the adapter's row id for the pressed row; delete_all passes -1 in its place.
		final int itemId = item.getItemId();
		boolean result;
		switch (itemId) {
		case R.id.delete_item:
			UiHelper.showDeleteConfirm(this, 4, info.id);
			result = true;
			break;

		case R.id.delete_all:
			UiHelper.showDeleteConfirm(this, 4, -1);
			result = true;
			break;

		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	private void setupList() {

		addAddReminderItem();

		cursor = AbbusApplication.getInstance().getReminderManager()
				.queryRecent();
		reminderAdapter = new ReminderCursorAdapter(this, cursor);
		// Registering the trackers table URI lets changes to that content notify this cursor; the
		// two-argument CursorAdapter constructor requeries when it is notified.
		cursor.setNotificationUri(getContentResolver(),
				GeoReminderContract.TrackersTable.contentUri);

		// The activity then deactivates, requeries and closes the cursor along with its own
		// lifecycle.
		startManagingCursor(cursor);

		listView = (ListView) findViewById(android.R.id.list);

		View headerView = getLayoutInflater().inflate(
				R.layout.panel_reminder_list_header, null);
		bindHeaderViews(headerView);
		// The header is added before setListAdapter, because older ListView versions reject a
		// header added after an adapter is set.
		listView.addHeaderView(headerView);
		// A zero cache colour hint keeps scrolling rows drawn over a transparent background.
		listView.setCacheColorHint(0);
		setListAdapter(reminderAdapter);
	}

	private void bindHeaderViews(View headerView) {
		lengthView = (TextView) headerView
				.findViewById(R.id.sp_reminder_length);
		lengthView.setOnClickListener(clickListener);

		voiceView = (TextView) headerView
				.findViewById(R.id.sp_reminder_choose_voice);
		voiceView.setOnClickListener(clickListener);
	}

	final void updateLabels() {
		// Stored indices are used directly as array positions, so an index outside a label array's
		// range throws.
		int lengthIndex = reminderManager.getDistanceIndex();
		String reminderLength = AppConstants.advanceDistanceLabels[lengthIndex];
		lengthView.setText(reminderLength);
		// 显示当前用户设置的提醒方式
		int typeIndex = reminderManager.getReminderType();
		String voice = AppConstants.alertTypeLabels[typeIndex];
		voiceView.setText(voice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Each request code matches a launch made elsewhere: 100 returns a picked POI, 101
			// only confirms, and 300 or 301 come back from openRingtonePicker.
			if (requestCode == 100) {

				POI obj = data.getParcelableExtra("reback_string");
				TraceLogger.debug(obj.toString());
				// When the POI's name is not empty, it becomes the custom label before the
				// reminder is built.
				if (!TextUtils.isEmpty(obj.getName())) {
					obj.setCustomLabel(obj.getName());
				}

				ReminderData reminder = new PoiReminderFactory()
						.createReminder(obj);

				// The save result is mapped to a message resource, so success and each refusal
				// show their own toast.
				int result = ReminderHelper.saveReminderChecked(reminder);
				UiHelper.showToastById(this,
						ReminderHelper.getMessageResId(result));
			} else if (requestCode == 101) {
				UiHelper.showToast(this, "添加成功");
			} else if (requestCode == 300 || requestCode == 301) {
				// The picker does not send the chosen index back, so it is recovered from the
				// request code: 300 was opened for type 3 and 301 for type 2, and the loop then
				// finds the first alertPriorities slot holding that type. If no slot matches,
				// index ends equal to the array length.
				int type = requestCode == 300 ? 3 : 2;
				int index;
				for (index = 0; index < AppConstants.alertPriorities.length; index++) {
					int label = AppConstants.alertPriorities[index];
					if (type == label) {
						break;
					}
				}
				setReminderType(index);
				// The ringtone is stored after the type index and before updateLabels, which then
				// shows the new type label.
				handlePickedRingtone(data);
				updateLabels();
				UiHelper.showToast(this, "修改成功");
			}
		}
	}

	public void deleteReminder(long id) {
		AbbusApplication.getInstance().getReminderManager().deleteById(id);
		// requery reloads the cursor so the deleted row disappears at once; the adapter and the
		// list are then told to redraw.
		cursor.requery();
		reminderAdapter.notifyDataSetChanged();
		listView.invalidate();
	}

	public void clearAllReminders() {
		// Only the store is cleared here; unlike deleteReminder, this method does not requery the
		// cursor.
		AbbusApplication.getInstance().getReminderManager().deleteAll();
	}

	/**
	 * 在城区存在的情况，显示添加提醒按钮。
	 */
	private void addAddReminderItem() {
		// Without coordinates in the city data no add action is created, so ReminderAddListener is
		// never attached.
		if (AbbusApplication.getInstance().getCityDataManager().hasCoordinates()) {
			addActionButton("add_reminder", 0,
					R.string.add_reminder);
			setActionClickListener(new ReminderAddListener(this));
		}
	}

	/**
	 * Builds a ReminderData for a picked POI from fixed defaults plus the POI's name, its station
	 * signature, its coordinates and the user's advance distance.
	 */
	private class PoiReminderFactory {
		private UserPreferences appSettings;

		public PoiReminderFactory() {
			appSettings = AbbusApplication.getInstance().getFavoriteManager();
		}

		public ReminderData createReminder(POI poi) {

			ReminderData result = new ReminderData();
			result.setStartTime(System.currentTimeMillis());
			result.setNote("未知路线");
			// The station key is the display name signed with the last used city by
			// StationList.buildSignature.
			result.setStationKey(stationName(poi));
			result.setLegacyLabel("0站");
			result.setTitle(poi.getDisplayName());
			try {
				// Map coordinates arrive as an "x,y" string, and none are set when UiHelper treats
				// the value as a short name. The converted pair holds longitude first and latitude
				// second, each scaled by a million and truncated, so 39.9087 becomes 39908700.
				if (!UiHelper.isShortName(poi.getMapXy())) {
					String[] xy = poi.getMapXy().split(",");
					CoordinateConverter2 c = new CoordinateConverter2();
					double[] mapXy = c.convert(xy);
					result.setLatitudeE6((int) (mapXy[1] * 1e6));
					result.setLongitudeE6((int) (mapXy[0] * 1e6));
				}
			} catch (Exception e) {
			}
			result.setRepeatDays(1);
			int distanceIndex = appSettings.getReminderDistanceIndex();
			// The distance value itself is stored, not its index; it is read from advanceDistances
			// at the user's saved index.
			int distance = AppConstants.advanceDistances[distanceIndex];
			result.setRingtoneType(distance);
			result.setStationType(2);
			result.setLegacyMode2(1);
			// A POI that marks the selected location yields a reminder saved as disabled.
			result.setEnabled(!poi.isSelectedLocation());
			return result;
		}

		private String stationName(POI poi) {
			UserPreferences prefs = AbbusApplication.getInstance()
					.getFavoriteManager();
			String city = prefs.getLastCity();
			return StationList.buildSignature(poi.getDisplayName(), city);
		}
	}

	/**
	 * which is a position in alertPriorities, and it is also the index saved as the reminder type.
	 */
	final void handleTypeChoice(int which) {

		int type = AppConstants.alertPriorities[which];

		// Type 1 is saved at once. Types 2 and 3 only open the ringtone picker, and the type is
		// stored later in onActivityResult if the picker returns RESULT_OK. Any other type does
		// nothing.
		switch (type) {
		case 1:
			setReminderType(which);
			updateLabels();
			UiHelper.showToast(this, "修改成功");
			break;

		case 2:
			openRingtonePicker(301);
			break;
		case 3:
			openRingtonePicker(300);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on resume redraws every row's state and distance text.
		reminderAdapter.notifyDataSetChanged();
	}

	private void openRingtonePicker(int requestCode) {
		// The picker lists notification sounds and starts with the current default notification
		// sound marked.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				RingtoneManager.getActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_NOTIFICATION));
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Binds each reminder row from the cursor. Listeners are created anew in bindView because
	 * recycled row views must point at the current row's ReminderInfo.
	 */
	final class ReminderCursorAdapter extends CursorAdapter {

		final RemindersActivity activity = RemindersActivity.this;

		private AQuery viewBinder;

		public ReminderCursorAdapter(Context context, Cursor c) {
			super(context, c);
			viewBinder = new AQuery(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			System.out.println("newView");
			final View view = getLayoutInflater().inflate(
					R.layout.list_item_reminder_manage, parent, false);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			System.out.println("bindView");
			// Points the AQuery helper at this recycled row before the row is rebound.
			viewBinder.recycle(view);

			final ReminderInfo info = ReminderInfo.fromCursor(cursor);
			TextView nameTextView = (TextView) view
					.findViewById(R.id.stationTv);
			nameTextView.setText(info.title);
			MyCheckBox checkBox = (MyCheckBox) view
					.findViewById(R.id.tb_reminder_switch);
			// State 1 means the reminder is on; any other value shows the switch as off.
			checkBox.setChecked(info.state == 1);
			checkBox.setOnCheckedChangeListener(new ReminderCheckChangeListener(
					this, info));
			TextView leftView = (TextView) view
					.findViewById(R.id.tv_reminder_left_length);
			if (info.state == 1) {
				leftView.setVisibility(View.VISIBLE);
			} else {
				leftView.setVisibility(View.INVISIBLE);
			}
			// The distance text is set for every row, but rows that are off have it replaced by
			// the closed message further down.
			if (!AppUtils.isValidLocation(location)) {
				leftView.setText("距离获取中...");
			} else {
				// The distance is cast to a whole number before formatting, which drops any
				// fraction.
				double distance = AppUtils.distanceBetweenLocations(location,
						info.toLocation());
				leftView.setText("还有" + ValueFormatter.formatDistance((int) distance));
			}
			TextView mapView = (TextView) view
					.findViewById(R.id.tv_reminder_map);
			// The map link shows only for an active reminder when a valid user location is known.
			if (info.state == 1
					&& AppUtils.isValidLocation(location)) {
				mapView.setVisibility(View.VISIBLE);
			} else {
				mapView.setVisibility(View.INVISIBLE);
			}
			// Off rows show the closed text in the same view, overriding the visibility and
			// distance text set above.
			if (info.state != 1) {
				leftView.setVisibility(View.VISIBLE);
				leftView.setText("提醒已关闭");
			}
			mapView.setOnClickListener(new ReminderDetailClickListener(this,
					info));
			ImageView delete = (ImageView) view
					.findViewById(R.id.iv_reminder_delete);
			delete.setOnClickListener(new ReminderInfoClickListener(this, info));
		}
	}

	protected void showVoiceDialog() {
		ChoiceDialogConfig data = new ChoiceDialogConfig();
		data.title = "设置提醒方式";

		data.items = ListUtils.arrayToList(AppConstants.alertTypeLabels);
		// The dialog preselects the saved type index, and ReminderTypeListener receives the chosen
		// position.
		data.selected = getReminderType();
		data.callback = new ReminderTypeListener(this);
		showChoiceDialog(data);
	}

	/**
	 * Shows the available distance options.
	 */
	final void showDistanceDialog() {
		ChoiceDialogConfig data = new ChoiceDialogConfig();
		data.title = "设置提醒距离";
		String[] labels = AppConstants.advanceDistanceLabels;
		data.items = ListUtils.arrayToList(labels);
		data.selected = getDistance();
		data.callback = new DistanceSelectListener(this);
		showChoiceDialog(data);
	}

	/**
	 * Renders the dialog items and marks the one whose position equals data.selected; this match
	 * works because getItemId returns the position itself.
	 */
	private class ChoiceAdapter extends BaseAdapter {

		private ChoiceDialogConfig data;

		public ChoiceAdapter(ChoiceDialogConfig data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.items.size();
		}

		@Override
		public Object getItem(int position) {

			return data.items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Row views are reused when one is passed in, so the check mark's visibility is reset
			// on every call.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.list_item_popupwindow, null);
			}
			String item = (String) getItem(position);
			TextView tv = (TextView) v.findViewById(R.id.itemTv);
			tv.setTextColor(Color.BLACK);
			tv.setText(item);
			if (data.selected == getItemId(position)) {
				v.findViewById(R.id.choosed).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.choosed).setVisibility(View.GONE);
			}
			return v;
		}
	}

	interface ChoiceCallback {
		void onChoose(int position);
	}

	/**
	 * Shows a single-choice dialog for the given configuration.
	 */
	private void showChoiceDialog(ChoiceDialogConfig data) {
		// The title is added as a non-selectable header at list position 0, so positions given to
		// the item click listener are one higher than the adapter's positions.
		ListView lv = new ListView(RemindersActivity.this);
		String title = data.title;
		TextView tv = (TextView) View.inflate(this, R.layout.list_item_title,
				null);
		tv.setText(title);
		lv.addHeaderView(tv, null, false);
		lv.setFadingEdgeLength(0);
		lv.setDivider(null);
		lv.setVerticalScrollBarEnabled(false);
		lv.setAdapter(new ChoiceAdapter(data));
		lv.setOnItemClickListener(new ReminderItemClickListener(this, data));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setView(lv).show();
		// The dialog is stored as the list's tag, so code that holds the list, such as its click
		// listener, can reach it.
		lv.setTag(dialog);
	}

	class ChoiceDialogConfig {
		public String title;
		public List<String> items;
		/**
		 * Compared with getItemId, so it holds a list position; its long type matches that
		 * method's return type.
		 */
		public long selected;
		public ChoiceCallback callback;

		private ChoiceDialogConfig() {
		}
	}

	protected void setReminderType(int idx) {
		reminderManager.setReminderType(idx);
	}

	/**
	 * Returned as long so it fits ChoiceDialogConfig.selected.
	 */
	private long getReminderType() {

		return reminderManager.getReminderType();
	}

	protected void setDistance(int idx) {
		reminderManager.setDistanceIndex(idx);
	}

	private long getDistance() {
		return reminderManager.getDistanceIndex();
	}

	private void handlePickedRingtone(Intent intent) {
		// The picked URI is null when silence is chosen. The system default is replaced only for a
		// real sound, but the null value is still saved in the reminder settings.
		Uri uri = intent
				.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		Log.e("remidner song ====", "" + uri);
		if (uri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION, uri);
		}
		reminderManager.setAlarmUri(uri);
	}

	final void showAddDialog() {
		String[] stringArray = new String[] { "按站点添加", "按线路添加", };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加提醒");
		// ReminderAddChoiceListener receives the tapped index: 0 for adding by station and 1 for
		// adding by line.
		builder.setItems(stringArray, new ReminderAddChoiceListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Opens the map for the given reminder, centred on the last known user location.
	 */
	void openReminderMap(ReminderData data) {
		Intent intent = new Intent(this, ReminderMapActivity.class);
		// The map gets a freshly loaded location rather than the cached field, and the reminder as
		// a second extra.
		intent.putExtra("user_current_location", reminderManager.loadLocation());
		intent.putExtra("target_reminder", data);
		startActivity(intent);
	}

	void updateReminder(ReminderInfo info) {
		reminderManager.updateInfo(info);
		UiHelper.showToast(this, "修改成功");
	}

}
