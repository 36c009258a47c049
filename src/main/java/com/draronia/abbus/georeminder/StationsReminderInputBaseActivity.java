/*
 * Base screen for adding reminders for many stations at once. onCreate finishes at once unless the
 * subclass reports isReady; otherwise it runs setupViews and onPrepare, loads the stored reminders
 * and then calls the subclass's loadData. refresh2 builds a state list that runs parallel to
 * stationReminders: 2 marks a station already covered by a stored reminder, 3 an unselected
 * station and 1 a selected one. Taps toggle a row between 3 and 1, and submit passes every state-1
 * row through buildReminder and saves the batch only if the total stays within 10.
 */
package com.draronia.abbus.georeminder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * 批量时的基类
 */
public abstract class StationsReminderInputBaseActivity extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Candidate stations shown as rows; their order defines the positions that checkStates uses.
	 */
	public ArrayList<ReminderData> stationReminders = new ArrayList<ReminderData>();

	/**
	 * All stored reminders, loaded before loadData so that isAlreadyAdded can compare against
	 * them.
	 */
	public List<ReminderData> reminders;
	private Button addButton;
	public ListView stationList;
	public StationAdapter adapter;
	/**
	 * One state per candidate at the same index: 2 means already stored and locked, 3 means not
	 * selected, 1 means selected for adding.
	 */
	public List<Integer> checkStates = new ArrayList<Integer>();
	private View.OnClickListener itemClickListener = new StationReminderClickListener(
			this);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (!isReady()) {
			/* 如果没准备好，就页面就不显示 */
			finish();
		} else {
			/* 设置页面 */
			setupViews();

			/* 准备页面数据 */
			onPrepare();

			/* 加载页面数据 */
			loadReminders();

			// The count returned here is discarded; checkLimit counts again at submit time.
			ReminderHelper.countReminders();
		}
	}

	protected void onPrepare() {

	}

	private void loadReminders() {
		reminders = ReminderHelper.loadAllReminders();
		loadData();
	}

	/**
	 * 刷新数据
	 */
	public void refresh2() {

		// States must be built before the views are bound, since the adapter reads checkStates for
		// every row.
		initCheckStates();

		bindViews();

		onDataReady();
	}

	private void initCheckStates() {
		// Uses add at index i, so checkStates must be empty beforehand for its positions to line
		// up with stationReminders.
		for (int i = 0; i < stationReminders.size(); i++) {
			if (isAlreadyAdded(stationReminders.get(i))) { // 先判断这个站点是否已经存在提醒中
				// 2 站点已经设置为提醒
				checkStates.add(i, 2);
			} else {
				// 以后添加并没有被选中
				checkStates.add(i, 3);
			}
		}
	}

	public abstract void loadData();

	public abstract boolean isReady();

	public abstract void setupViews();

	protected void bindViews() {
		stationList = (ListView) findViewById(R.id.stationLv);
		addButton = (Button) findViewById(R.id.add_reminder);
		addButton.setOnClickListener(this);
		// The add button starts disabled; updateAddButton enables it once any row reaches state 1.
		addButton.setEnabled(false);
	}

	public void onDataReady() {

	}

	public class StationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stationReminders.size();
		}

		@Override
		public Object getItem(int position) {
			return stationReminders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_line_reminder_select_station, null);
			}
			final ReminderData stationReminder = stationReminders.get(position);
			refreshView(convertView, stationReminder);
			return convertView;
		}

		private void refreshView(View convertView,
				final ReminderData stationReminder) {

			bindText(convertView, stationReminder);

			bindCheckIcon(convertView, stationReminder);
		}

		private void bindCheckIcon(View convertView,
				final ReminderData stationReminder) {
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.check_view);
			// The already-stored check comes first, so such a station shows as checked whatever
			// its state entry holds.
			if (isAlreadyAdded(stationReminder)) {
				imageView
						.setImageResource(R.drawable.ic_reminder_checked);
			} else if (isChecking(stationReminder)) {
				imageView
						.setImageResource(R.drawable.ic_reminder_checking);
			} else {
				imageView
						.setImageResource(R.drawable.ic_reminder_uncheck);
			}
		}

		private boolean isChecking(ReminderData stationReminder) {
			int index = indexOfReminder(stationReminder);
			int state = checkStates.get(index);
			return state == 1;
		}

		private void bindText(View convertView,
				final ReminderData stationReminder) {
			TextView stationTv = (TextView) convertView
					.findViewById(R.id.stationTv);
			// Text for a station that is already stored is greyed and disabled; the row itself
			// still gets the click listener below.
			if (isAlreadyAdded(stationReminder)) {
				stationTv
						.setTextColor(getResources().getColor(R.color.remanber_titlebar_line));
				stationTv.setEnabled(false);
			} else {
				stationTv.setTextColor(getResources().getColor(R.color.gray));
				stationTv.setEnabled(true);
			}
			if (stationReminder != null
					&& !TextUtils.isEmpty(stationReminder.getTitle())) {
				stationTv.setText(stationReminder.getTitle());
			}
			// 设置tag
			convertView.setTag(stationReminder);
			// The row's tag carries its ReminderData so the shared click listener can tell which
			// station was tapped.
			convertView.setOnClickListener(itemClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		submit();
	}

	/**
	 * 求出改对象的索引
	 */
	int indexOfReminder(final ReminderData stationReminder) {
		// indexOf relies on ReminderData equality; a missing item fails the JUnit assertion, which
		// throws AssertionFailedError.
		int index = stationReminders.indexOf(stationReminder);
		Assert.assertTrue(stationReminder.getTitle() + "must be in bus data list.", index != -1);
		return index;
	}

	/***
	 * 提交数据
	 */
	private void submit() {

		// 得到列表中所有的可以用来添加的reminder 站点
		List<ReminderData> reminders = collectChecked();

		boolean canAdd = checkLimit(reminders);

		if (canAdd) {
			saveReminders(reminders);
			finishWithResult();
		}
	}

	/**
	 * 检查是否在10个的限制内
	 */
	private boolean checkLimit(List<ReminderData> reminders) {
		int countReminders = ReminderHelper.countReminders();
		boolean canAdd = true;
		// Example: with 7 stored and 4 selected, 11 exceeds 10, so nothing is saved and the toast
		// says 3 more can be added.
		if (reminders.size() + countReminders > 10) {
			canAdd = false;
			UiHelper.showToast(
					this,
					"添加失败！当前仅可再添加"
							+ (10 - countReminders)
							+ "个提醒");
		}
		return canAdd;
	}

	private void finishWithResult() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	public abstract ReminderData buildReminder(ReminderData stationReminder);

	/**
	 * added不能更改 如果添加 设置为设置为选中的状态 没选上就删除, 选上就添加
	 */
	protected void toggleReminder(ReminderData stationReminder) {
		// Stations that lack either coordinate cannot be selected; the button state is refreshed
		// either way.
		if (checkCoordinates(stationReminder)) {
			cycleState(stationReminder);
		}
		updateAddButton();
	}

	private void updateAddButton() {
		boolean enabled = false;
		for (Integer state : checkStates) {
			if (state == 1) {
				enabled = true;
				break;
			}
		}
		addButton.setEnabled(enabled);
	}

	private void cycleState(final ReminderData stationReminder) {
		int index = indexOfReminder(stationReminder);
		if (checkStates.get(index) == 2) {
			return;
		}
		// Any state other than 3 becomes 3, so a selected row toggles back to unselected.
		int nextState = checkStates.get(index) == 3 ? 1
				: 3;
		checkStates.set(index, nextState);

	}

	/**
	 * 点击的时候检查是否有经纬度
	 */
	private boolean checkCoordinates(final ReminderData stationReminder) {
		// verify coordinates
		boolean hasLatlon = stationReminder.hasLatitude()
				&& stationReminder.hasLongitude();
		if (!hasLatlon) {
			UiHelper.showToastById(this, R.string.reminder_no_coor_cant_setting);
		}
		return hasLatlon;
	}

	/**
	 * 从list_item的状态中收集要添加的提醒站点
	 * 
	 */
	private List<ReminderData> collectChecked() {
		List<ReminderData> reminders = new ArrayList<ReminderData>();
		for (int i = 0, size = checkStates.size(); i < size; i++) {
			// Positions in checkStates map straight onto stationReminders, and each selected
			// station goes through the subclass's buildReminder.
			if (checkStates.get(i) == 1) {
				reminders.add(buildReminder(stationReminders.get(i)));
			}
		}
		return reminders;
	}

	private void saveReminders(List<ReminderData> reminders) {
		ReminderHelper.saveReminderList(reminders);
	}

	public boolean isAlreadyAdded(ReminderData stationReminder) {
		boolean result = false;
		// Linear scan with ReminderHelper.isSameReminder that returns true at the first match and
		// false otherwise.
		for (int i = 0; i < reminders.size(); i++) {
			if (ReminderHelper.isSameReminder(stationReminder, reminders.get(i))) {
				return true;
			}
		}
		return result;
	}
}
