/*
 * Lists a city's subway lines with the running times in each direction. onCreate reads the
 * required "city" extra, sets up the header and an initially empty adapter, and then starts
 * SubwayLineLoadTask. LineLoadCallback reports back through onLinesLoaded, showReload and
 * refreshAdapter.
 */
package com.draronia.abbus.subway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.adapter.BaseListAdapter;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineList;
import com.draronia.common.task.TaskCallback;

import java.util.List;

import junit.framework.Assert;

public class SubwayTextActivity extends SubwayBaseActivity {

	private ListView listView;
	private LineListAdapter lineAdapter;
	private View reloadView;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subway_text);

		// readCity must run before setupViews, which shows cityName. bindViews must run before it
		// too, because the overridden setSubtitleText uses cityTextView.
		readCity();
		bindViews();
		setupViews();

		loadLines();
	}

	final void loadLines() {
		// The task receives only the city name.
		SubwayLineLoadTask.CityParam mParam = new SubwayLineLoadTask.CityParam();
		mParam.cityName = cityName;
		new SubwayLineLoadTask(lineCallback, mParam).execute();
	}

	private void readCity() {
		Intent intent = getIntent();
		cityName = intent.getStringExtra("city");
		// A missing "city" extra throws junit's AssertionFailedError here and stops onCreate.
		Assert.assertNotNull(cityName);
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		listView = (ListView) findViewById(R.id.list_view);
		reloadView = findViewById(R.id.click_to_reload);
	}

	private void setupViews() {
		setSubtitleText("地铁运营时间-");
		setCityText(cityName);
		setupAdapter();
		setupReloadClick();
	}

	private void setupReloadClick() {
		reloadView.setOnClickListener(new ReloadClickListener(this));
	}

	@Override
	protected void setSubtitleText(String subTitle) {
		// After setting the text, this clears the drawables on the city label and hides the
		// map-to-text toggle, which this screen does not use.
		super.setSubtitleText(subTitle);
		cityTextView.setCompoundDrawables(null, null, null, null);
		findViewById(R.id.subway_text).setVisibility(View.INVISIBLE);
	}

	private void setupAdapter() {
		// The adapter starts with no items; onLinesLoaded supplies them.
		lineAdapter = new LineListAdapter(this, null);
		listView.setAdapter(lineAdapter);
	}

	final void refreshAdapter() {
		lineAdapter.notifyDataSetChanged();
	}

	/**
	 * Field initializers run at construction, so this callback exists before onCreate calls
	 * loadLines even though it is declared after it.
	 */
	private TaskCallback<LineList> lineCallback = new LineLoadCallback(this);

	void showReload(boolean showReload) {
		// Only one of the reload view and the list is visible at a time.
		if (showReload) {
			this.reloadView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.reloadView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		}
	}

	void onLinesLoaded(LineList result) {
		// A null result would throw here.
		lineAdapter.setItems(result.lines);
	}
	
	private class LineListAdapter extends BaseListAdapter<LineList.BusLine> {
		public LineListAdapter(Activity activity, List<LineList.BusLine> items) {
			super(activity, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when possible, so every text view is set on each call.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_subway_text, parent, false);
			}

			LineList.BusLine info = (LineList.BusLine) getItem(position);
			 ((TextView) convertView.findViewById(R.id.line_name))
				.setText(info.shortName);
			((TextView) convertView.findViewById(R.id.start))
					.setText(info.forwardStartStat+"方向:");
			((TextView) convertView.findViewById(R.id.start_time))
					.setText(info.startTime + "-" + info.endTime);
			((TextView) convertView.findViewById(R.id.end)).setText(info.forwardEndStat+"方向:");
			((TextView) convertView.findViewById(R.id.end_time)).setText(info.returnStartTime + "-" + info.returnEndTime);
			return convertView;
		}
	}
}
