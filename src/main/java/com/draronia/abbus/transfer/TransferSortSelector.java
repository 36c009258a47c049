/*
 * Builds a row of equal-width text tabs, one per title string resource in items, with a cursor
 * view that slides under the selected tab. Clicks, selectPrevious and selectNext all go through
 * select, which recolors the old and new tabs, moves the cursor and passes the selected title
 * resource to the listener. Tabs are identified by fixed radio ids, so selectedId, indexById and
 * titleById are all keyed by those ids.
 */
package com.draronia.abbus.transfer;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

import java.util.HashMap;
import java.util.List;

public class TransferSortSelector implements View.OnClickListener {

	/**
	 * Tab i gets id radioButtonIds[i]. Because the array has five ids, items may hold at most five
	 * entries before fillMaps runs past the end of it.
	 */
	private static int[] radioButtonIds = new int[] { R.id.radio_btn0,
			R.id.radio_btn1, R.id.radio_btn2, R.id.radio_btn3, R.id.radio_btn4 };

	private HashMap<Integer, Integer> indexById = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> titleById = new HashMap<Integer, Integer>();
	private int selectedId = radioButtonIds[0];

	private TransferListActivity activity;
	private View rootView;
	private LinearLayout panel;
	private View cursorView;
	private int columnWidth;
	private SelectionListener listener;
	private List<Integer> items;

	public TransferSortSelector(View rootView, List<Integer> items, TransferListActivity activity,
			SelectionListener listener) {
		this.rootView = rootView;
		this.items = items;
		this.activity = activity;
		this.listener = listener;
		init();
	}

	private void init() {
		fillMaps();
		panel = (LinearLayout) rootView.findViewById(R.id.panel);
		addTabViews();
		cursorView = rootView.findViewById(R.id.cursor_view);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
		// The cursor and the tabs share the same width; for example, a 1080-pixel screen with 3
		// items gives 360-pixel columns.
		columnWidth = screenW / items.size();
		rl.width = columnWidth;
		cursorView.setLayoutParams(rl);
		// Only highlights the first tab: the listener is not called and the cursor's left margin
		// is not changed.
		updateSelection(radioButtonIds[0]);
	}

	private void addTabViews() {
		int index = 0;
		for (Integer id : items) {
			TextView tab = new TextView(activity);
			tab.setOnClickListener(this);
			int localId = radioButtonIds[index];
			tab.setId(localId);
			String title = activity.getResources().getString(id);
			tab.setTextColor(activity.getResources().getColor(R.color.gray));
			tab.setText(title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, UiHelper.dpToPx(activity, 10), 0,
					UiHelper.dpToPx(activity, 10));

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels / items.size();
			// A height of -2 is LayoutParams.WRAP_CONTENT.
			panel.addView(tab, width, -2);
			index++;
		}
	}

	public void setVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}

	//左移
	public void selectPrevious() {
		// Does nothing on the first tab; otherwise selects the tab one position to the left and
		// notifies the listener.
		int selectedIndex = indexById.get(selectedId);
		if (selectedIndex > 0) {
			int newIndex = selectedIndex - 1;
			int selectedLocalId = radioButtonIds[newIndex];
			select(selectedLocalId);
		}
	}

	//右移
	public void selectNext() {
		// Stops at the last tab, since indexById holds one entry per item.
		int selectedIndex = indexById.get(selectedId);
		if (selectedIndex < indexById.size() - 1) {
			int newIndex = selectedIndex + 1;
			int selectedLocalId = radioButtonIds[newIndex];
			select(selectedLocalId);
		}
	}

	private void fillMaps() {
		for (int i = 0; i < items.size(); i++) {
			indexById.put(radioButtonIds[i], i);
			titleById.put(radioButtonIds[i], items.get(i));
		}
	}

	private void selectAndNotify(int id) {
		moveCursor(indexById.get(id));
		if (listener != null) {
			// The listener receives the title string resource id taken from items, not the tab
			// index.
			listener.onSelected(titleById.get(id));
		}
	}

	private void moveCursor(int index) {
		LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
		// The left margin is the tab index times columnWidth; for example, index 2 with 360-pixel
		// columns gives 720.
		rl.leftMargin = columnWidth * index;
		cursorView.setLayoutParams(rl);
	}

	private void logMessage(String msg) {
		Log.d("TransferSortSelector ", msg);
	}

	@Override
	public void onClick(View v) {
		int checkId = v.getId();
		logMessage("checkId = " + checkId);
		select(checkId);
	}

	private void select(int selectedId) {
		updateSelection(selectedId);
		selectAndNotify(selectedId);
	}

	private void updateSelection(int id) {
		// The previous tab is reset before the new one is highlighted, and selectedId changes only
		// after both. Selecting the tab that is already selected therefore leaves it highlighted.
		resetTextColor(selectedId);
		highlightTextColor(id);
		selectedId = id;
	}

	private void resetTextColor(int id) {
		TextView pressed = (TextView) panel.findViewById(id);
		pressed.setTextColor(activity.getResources().getColor(R.color.gray));
	}

	private void highlightTextColor(int id) {
		TextView pressed = (TextView) panel.findViewById(id);
		pressed.setTextColor(activity.getResources().getColor(R.color.remanber_titlebar_back_text));
	}

	public interface SelectionListener {
		void onSelected(int title);
	}

}
