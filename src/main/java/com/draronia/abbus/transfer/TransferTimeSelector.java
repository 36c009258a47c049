/*
 * Drives the departure-time title of the transfer list. The title shows "现在出发", a fixed H:MM time
 * or "(离线)", and clicking it opens a 24-hour time picker dialog, but only while online search is
 * possible. The mode is 1 while the picker is open and 2 otherwise, and it selects the up or down
 * arrow icon. The dialog's three listeners write hour, minute and useNow back here, call
 * notifyTimeChanged for the registered listeners, and reset to mode 2 and refresh.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransferTimeSelector implements View.OnClickListener {

	private View rootView;
	private TextView titleView;
	private View dashView;
	private ImageView iconView;
	/**
	 * These fields start at the current clock time and are written directly by
	 * TimeNowClickListener and TimeOkClickListener.
	 */
	Integer hour;
	Integer minute;
	private int mode;
	private List<TimeChangeListener> listeners = new ArrayList<TimeChangeListener>();
	boolean useNow;
	Activity activity;
	private TransferListActivity.StateHolder state;

	public TransferTimeSelector(Activity activity, View rootView,
			TransferListActivity.StateHolder state) {
		this.activity = activity;
		this.rootView = rootView;
		this.state = state;
		init();
	}

	private void init() {
		titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		dashView = rootView.findViewById(R.id.dash);
		iconView = (ImageView) rootView.findViewById(R.id.icon);
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		mode = 2;
		useNow = true;
		rootView.setOnClickListener(this);
		updateView();
	}

	public void setMode(int mode) {
		this.mode = mode;
		updateIcon();
	}

	public void addListener(TimeChangeListener listener) {
		// Null listeners are skipped, but the same listener can be added twice and is then called
		// twice; removeListener takes away one copy.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void refresh() {
		updateView();
		updateIcon();
	}

	protected void resetAndRefresh() {
		setMode(2);
		refresh();
	}

	@Override
	public void onClick(View v) {
		openTimePicker();
	}

	public void openTimePicker() {
		Analytics.logEvent(activity, "EVNET_ID_TRANSFER_LIST_CHANGE_TIME");
		if (isAvailable()) {
			// Mode 1 turns the arrow up while the dialog shows; when the time is not available,
			// nothing happens beyond the analytics event.
			setMode(1);
			showTimePicker();
			refresh();
		}
	}

	public void removeListener(TimeChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Hides the views without changing any state; a later refresh shows the dash and icon again
	 * when the time is available.
	 */
	public void hide() {
		titleView.setVisibility(View.GONE);
		dashView.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
	}

	final void notifyTimeChanged(int hour, int minute) {
		Log.d("temp12", new StringBuilder(String.valueOf(hour)).append(",")
				.append(minute).toString());
		// Loops over a copy, so a listener may add or remove listeners during its own callback.
		for (TimeChangeListener listener : new ArrayList<TimeChangeListener>(listeners)) {
			if (listener != null) {
				listener.onTimeChanged(hour, minute);
			}
		}
	}

	private void showTimePicker() {
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.dialog_select_time,
				(ViewGroup) activity.findViewById(R.id.rl_dialog_select_time));
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.timePic);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		// The positive button leads to TimeNowClickListener and the negative button to
		// TimeOkClickListener; a cancel without a button goes to TimeCancelListener.
		new AlertDialog.Builder(activity).setTitle("修改乘车时间").setView(view)
				.setCancelable(true).setPositiveButton("现在", new TimeNowClickListener(this))
				.setNegativeButton("确定", new TimeOkClickListener(this, timePicker))
						.setOnCancelListener(new TimeCancelListener(this)).show();
	}

	private void updateView() {
		if (isAvailable()) {
			dashView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
		} else {
			dashView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
		}
		titleView.setText(timeText());
	}

	private void updateIcon() {
		if (mode == 1) {
			iconView.setImageResource(R.drawable.ic_transferlist_title_up);
		} else if (mode == 2) {
			iconView.setImageResource(R.drawable.ic_transferlist_title_down);
		} else {
			// Any mode other than 1 or 2 clears the title's compound drawables instead of changing
			// the icon image.
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private String timeText() {
		// Minutes below 10 get a leading zero and hours never do, so 7 and 3 give "7:03".
		return isAvailable() ? (useNow ? "现在出发" : new StringBuilder().append(
				hour).append(":").append(
				minute.intValue() >= 10 ? String.valueOf(minute) : "0"
						+ minute).toString()) : "(离线)";
	}

	private boolean isAvailable() {
		// Online search mode or the holder's forceOnline flag makes the time editable; otherwise
		// the dash and icon are hidden and the title reads "(离线)".
		return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()
				|| state.forceOnline;
	}

	public static interface TimeChangeListener {

		public abstract void onTimeChanged(int hour, int minute);
	}

}
