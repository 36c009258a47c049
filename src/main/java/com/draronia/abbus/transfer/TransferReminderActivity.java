/*
 * Builds one arrival reminder per segment of a transfer route and shows them in the station
 * reminder screen supplied by the base class. isReady reads the route cluster from the intent and
 * stores it in busCluster. loadData turns that cluster into stationReminders through
 * buildReminders, and onDataReady attaches the list adapter. buildReminder makes a single-station
 * reminder and, when a stored reminder matches it, takes that reminder's state and notify
 * distance.
 */
package com.draronia.abbus.transfer;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.StationsReminderInputBaseActivity;
import com.draronia.abbus.transfer.TransferList.Bus;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.transfer.TransferList.BusSegmentData;
import com.draronia.abbus.types.ReminderData;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.georeminder.ReminderInfo;

import java.util.ArrayList;

public class TransferReminderActivity extends StationsReminderInputBaseActivity {
	/**
	 * Set only by isReady and read by loadData, so isReady must succeed before loadData runs; it
	 * stays null when the intent lacks the cluster extra.
	 */
	private BusClusterData busCluster;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		View cancelBtn = findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.activity_transfer_reminder);
	}

	@Override
	public boolean isReady() {
		// Readiness means the cluster extra is present; when it is missing, busCluster is left
		// unset and false is returned.
		boolean previousBusClusterData = getIntent().getExtras().containsKey(
				"EXTRA_TRANSFER_CLUSTER_DATA");

		if (previousBusClusterData) {
			busCluster = getIntent().getParcelableExtra(
					"EXTRA_TRANSFER_CLUSTER_DATA");
		}
		return previousBusClusterData;
	}

	@Override
	public void loadData() {
		stationReminders = buildReminders(busCluster);
		refresh2();

	}

	@Override
	public void onDataReady() {
		adapter = new StationAdapter();
		stationList.setAdapter(adapter);
	}
	
	/**
	 * Every reminder gets the bus names as its note, per-bus stop counts as its label, and the
	 * last stop of its first bus as its title. The final segment is flagged through legacy mode 2.
	 */
	public static ArrayList<ReminderData> buildReminders(BusClusterData busCluster) {
		ArrayList<ReminderData> results = new ArrayList<ReminderData>();
		int segmentSeq = 0;
		int segmentCount = busCluster.segments.size();
		for (BusSegmentData segment : busCluster.segments) {
			segmentSeq++;
			ReminderData reminder = new ReminderData();
			StringBuffer names = new StringBuffer();
			StringBuffer num = new StringBuffer();
			for (Bus bus : segment.buses) {
				names.append(bus.busName + "、");
				// The stop count is the number of space-separated names minus one, e.g. "A B C"
				// gives 2, appended as "2站/".
				int number = bus.passDepotName.split(" ").length - 1;
				num.append(number + "站/");
			}
			// Both buffers end with a separator that is dropped here; two buses give "1路、2路" and
			// "2站/3站". A segment is expected to have at least one bus, since get(0) is also read
			// below.
			num.deleteCharAt(num.length() - 1);
			names.deleteCharAt(names.length() - 1);
			reminder.setNote(names.toString());
			reminder.setLegacyLabel(num.toString());

			// 取得该换乘路段结束方的站点
			String[] coords = { "", "" };
			// The last name in the first bus's stop list is the station where this segment ends.
			String[] stageNames = segment.buses.get(0).passDepotName.split(" ");
			reminder.setTitle(stageNames[stageNames.length - 1]);
			try {
				String coord = segment.buses.get(0).passDepotCoordinate;
				if (!TextUtils.isEmpty(coord)) {
					String[] points = coord.split(",");

					if (points != null
							&& points.length == stageNames.length * 2) {
						coords[0] = points[points.length - 2];
						coords[1] = points[points.length - 1];
					}
				}
				
				if (!TextUtils.isEmpty(coords[0]) && !TextUtils.isEmpty(coords[1])) {
					CoordinateConverter2 converter2 = new CoordinateConverter2();
					// Index 1 of the converted array becomes latitude and index 0 longitude, each
					// scaled by one million, e.g. 31.234567 becomes 31234567.
					double[] ll = converter2.convert(coords);
					reminder.setLatitudeE6((int) (ll[1] * 1e6));
					reminder.setLongitudeE6((int) (ll[0] * 1e6));
				}
			} catch (Exception e1) {
			}

			reminder.setRepeatDays(1);
			// The user's stored distance index picks the advance distance, so it must stay within
			// AppConstants.advanceDistances.
			int position = AbbusApplication.getInstance().getFavoriteManager().getReminderDistanceIndex();
			reminder.setRingtoneType(AppConstants.advanceDistances[position]);
			reminder.setStationType(0);

			// Every reminder built here uses the fixed key returned by h().
			reminder.setStationKey(h());
			reminder.setLegacyMode(0);
			// Only the last segment, where segmentSeq reaches segmentCount, gets 1; earlier ones
			// get 0.
			if (segmentSeq == segmentCount) {
				reminder.setLegacyMode2(1);
			} else {
				reminder.setLegacyMode2(0);
			}
			results.add(reminder);
		}
		return results;
	}

	@Override
	public ReminderData buildReminder(ReminderData stationReminder) {
		ReminderData reminder = new ReminderData();
		reminder.setStartTime(System.currentTimeMillis());
		reminder.setNote("");
		String stationName = stationReminder.getTitle();
		reminder.setStationKey(h());
		reminder.setLegacyLabel("0站");
		reminder.setTitle(stationName);
		try {
			reminder.setLatitudeE6(stationReminder.getLatitudeE6());
			reminder.setLongitudeE6(stationReminder.getLongitudeE6());
		} catch (Exception e1) {
		}
		reminder.setRepeatDays(1);
		int position = AbbusApplication.getInstance().getFavoriteManager().getReminderDistanceIndex();
		reminder.setRingtoneType(AppConstants.advanceDistances[position]);
		reminder.setStationType(1);
		reminder.setLegacyMode2(1);
		Cursor cursor = AbbusApplication.getInstance().getReminderManager().queryByData(reminder);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			ReminderInfo reminderInfo = null;

			// The loop walks to the end of the cursor, so with several matches the last row's
			// state and distance win.
			while (!cursor.isAfterLast()) {
				reminderInfo = ReminderInfo.fromCursor(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			reminder.setRepeatDays(reminderInfo.state);
			reminder.setRingtoneType(reminderInfo.notifyDistance);
			return reminder;
		}
		if (cursor != null) {
			cursor.close();
		}
		return reminder;
	}

	/**
	 * Returns the constant string "123".
	 */
	private static String h() {
		return "123";
	}
}
