/*
 * Builds one pager page per station in the activity's station list. Each page is an inflated
 * detail panel that shows the station name, a bus count taken from its line nodes, start and end
 * buttons, and a list of its lines. The page count and the page content both read
 * activity.stationData, so that data must be set before the pager asks for pages. The panel at
 * stationIndex also gets a tag built from its index.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.LinearAdapterView;

class StationDetailPagerAdapter extends PagerAdapter {
	final StationDetailActivity activity;

	StationDetailPagerAdapter(StationDetailActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		// This throws if stationData or its station list is still null, so the adapter must not be
		// attached before they are loaded.
		return activity.stationData.stations.stations.size();
	}

	/**
	 * Only the page at stationIndex sends message what=100 to the activity handler, 200 ms later,
	 * after its view has been added to the pager.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createPanel(this.activity, container,
				activity.stationData.stations.stations.get(position),
				position);

		((ViewPager) container).addView(view, 0);
		if (position == activity.stationData.stationIndex) {
			Message msg = new Message();
			msg.what = 100;
			activity.handler.sendMessageDelayed(msg, 200L);
		}

		return view;
	}

	/**
	 * The object passed in is the view that instantiateItem returned, so it can be removed
	 * directly.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its panel view, so reference equality is enough.
		return view == object;
	}

	private View createPanel(Activity context, ViewGroup container,
			Station station, int index) {
		View view = context.getLayoutInflater().inflate(
				R.layout.panel_station_detail, container, false);

		// Only the current station's panel is tagged. For example, index 3 gets "viewtag_index3",
		// which can then be looked up with findViewWithTag.
		if (index == activity.stationData.stationIndex) {
			view.setTag("viewtag_index" + index);
		}
		TextView stationView = (TextView) view
				.findViewById(R.id.station_title);
		TextView busCountView = (TextView) view
				.findViewById(R.id.station_subtitle);
		UiHelper.setRichText(context, stationView, station.stationName);
		// The subtitle count is the number of line nodes at this station.
		UiHelper.setBusCountText(context, busCountView, station.lineNodes
				.size());

		((ImageButton) view.findViewById(R.id.setStartImageBtn))
				.setOnClickListener(new SetStartClickListener(this));

		((ImageButton) view.findViewById(R.id.setEndImageBtn))
				.setOnClickListener(new SetEndClickListener(this));

		LinearAdapterView listView = (LinearAdapterView) view
				.findViewById(R.id.list_view);
		// A null divider draws no horizontal dividers between the line rows.
		listView.setHorizonalDividers(null);
		// The line list receives the station and its pager index along with the activity's own
		// activity field.
		listView.setAdapter(new LineListAdapter(this.activity.activity,
				station, index));

		return view;
	}
}
