/*
 * Shows the bus and subway stations found around a landmark passed in the intent, and lets the
 * user use that landmark as a route start or end. onCreate reads the LandMark, binds and sets up
 * views, then runs a StationQueryTask. Its SearchCallback stores the returned StationList in a
 * field and calls showSearchResult, which fills two lists from the same station array and saves
 * the landmark to search history. openStationDetail sends an index plus that stored list to
 * StationDetailActivity, so it depends on the callback having set stationList first. The start and
 * end labels hand a Station built from the landmark to the transfer tab.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.TabNavigator;
import com.draronia.abbus.station.StationList.LandMark;
import com.draronia.abbus.transfer.TransferTab;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.ValueFormatter;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.widget.ItemListAdapter;
import com.draronia.common.widget.LinearAdapterView;
import com.draronia.common.widget.PanelItemListener;
import com.eltanix.ui.QianyuUICommon;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private LinearAdapterView busList;
	private AddressStationAdapter busAdapter;
	private LinearAdapterView subwayList;
	private AddressStationAdapter subwayAdapter;
	private StationQueryTask searchTask;
	/**
	 * Rows show each station's line names only while this is blank after trimming.
	 */
	private String searchKeyword = "";
	LandMark landMark;
	String landMarkName;
	/**
	 * Set only by SearchCallback on a successful, non-empty result; openStationDetail forwards it
	 * as is.
	 */
	StationList stationList;
	private AdapterView.OnItemClickListener busItemClickListener = new AddressItemClickListener(
			this);
	private AdapterView.OnItemClickListener subwayItemClickListener = new SubwayItemClickListener(
			this);
	private TextView titleView, startSetView, endSetView;
	private LinearLayout subwayLayout, busLayout;
	private TextView distanceText;
	private LinearLayout noDataLayout;
	private PanelItemListener mapActionListener = new AddressButtonListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent must run before setupViews and startSearch, which read landMarkName and
		// landMark; startSearch dereferences landMark, so the intent has to carry a "LandMark"
		// extra.
		setContentView(R.layout.activity_address);
		readIntent();
		bindViews();
		setupViews();
		startSearch();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			landMark = intent.getParcelableExtra("LandMark");
			// Without the extra, landMarkName stays null and the title is left empty.
			if (landMark != null) {
				landMarkName = landMark.name;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a query that is still running when the screen closes.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		super.onDestroy();
	}

	private void bindViews() {
		busList = (LinearAdapterView) findViewById(R.id.listView_text_bus);
		subwayList = (LinearAdapterView) findViewById(R.id.listView_text_subway);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		startSetView = (TextView) findViewById(R.id.start_station_set);
		endSetView = (TextView) findViewById(R.id.end_station_set);
		subwayLayout = (LinearLayout) findViewById(R.id.subway_staitonLl);
		busLayout = (LinearLayout) findViewById(R.id.station_staitonLl);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_viewLl);
		// Starts with the subway section shown and the no-data panel hidden; showNoData and
		// showSubwayList change them once a result arrives.
		subwayLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		distanceText = (TextView) findViewById(R.id.distance_text);
	}

	private void setupViews() {
		titleView.setText(landMarkName);
		setupActionBar();
		startSetView.setOnClickListener(this);
		endSetView.setOnClickListener(this);
	}

	private void setupActionBar() {
		// The map button is added only when the city data manager reports coordinates; otherwise
		// mapActionListener is never attached.
		if (isMapButtonEnabled()) {
			addActionBarButton("map", R.drawable.ic_map, R.string.map);
			setOnActionClickListener(mapActionListener);
		}
	}

	private boolean isMapButtonEnabled() {
		return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
	}

	private void startSearch() {
		// The query uses the saved city, the landmark name and its position as "lng,lat"; e.g. lng
		// 116.40 and lat 39.90 give "116.4,39.9".
		searchTask = new StationQueryTask(new SearchCallback(this,
				R.string.search_station, R.string.loading), AbbusApplication
				.getInstance().getFavoriteManager().getCity(), landMark.name, 1, 0,
				1, landMark.lng + "," + landMark.lat);
		searchTask.execute(new Void[] {});
	}

	public void showSearchResult(StationList stationList) {
		// The lists are filled before the landmark is saved to history.
		showLists(stationList);
		trackLandMark(landMark);
	}

	private void showNoData() {
		subwayLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	private void trackLandMark(StationAbstract place) {
		StringBuilder sb = new StringBuilder();
		// For a landmark the saved text is its name, and in online search mode it also carries
		// coordinates and description, e.g. "Park{*116.4,39.9*#North gate#}"; any other place
		// saves an empty string.
		if (place instanceof LandMark) {
			LandMark land = (LandMark) place;
			sb.append(land.name);
			if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
				sb.append("{*" + land.lng + "," + land.lat + "*#");
				sb.append(land.description);
				sb.append("#}");
			}
		}
		AbbusApplication.getInstance().getBusDataManager().saveStation(sb.toString(),
				AbbusApplication.getInstance().getFavoriteManager().getCity());
	}

	/**
	 * Passes the index together with the whole stored list; stationList must already have been set
	 * by SearchCallback.
	 */
	void openStationDetail(int index) {
		Intent intent = new Intent(this, StationDetailActivity.class);
		intent.putExtra("com.draronia.abbusV2.STATION_INDEX", index);
		intent.putExtra("com.draronia.abbusV2.STATION_LIST", stationList);
		startActivity(intent);
	}

	private void showLists(StationList stationList) {
		// Both sections read the same station array, split at resultCount.
		showSubwayList(stationList);
		showBusList(stationList);
	}

	private void showBusList(StationList stationList) {
		// The bus section takes the stations after the first resultCount and is shown only when
		// queryType is positive; e.g. 5 stations with resultCount 2 put indexes 2 to 4 here.
		if (stationList != null && stationList.queryType > 0) {
			// The adapter is built once; later calls only notify it and do not load the new list
			// into it.
			if (busAdapter == null) {
				busAdapter = new AddressStationAdapter(this);
				busAdapter.refresh(stationList.stations.subList(
						stationList.resultCount, stationList.stations.size()));
				UiHelper.setupLinearAdapterView(this.busList, busAdapter,
						busItemClickListener);
			} else {
				busAdapter.notifyDataSetChanged();
			}
		} else {
			busLayout.setVisibility(View.GONE);
		}
	}

	private void showSubwayList(StationList stationList) {
		// The first resultCount stations fill the subway section; a count of zero hides it.
		if (stationList != null && stationList.resultCount > 0) {
			if (subwayAdapter == null) {
				subwayAdapter = new AddressStationAdapter(this);
				subwayAdapter.refresh(stationList.stations.subList(0,
						stationList.resultCount));
				UiHelper.setupLinearAdapterView(this.subwayList, subwayAdapter,
						subwayItemClickListener);
			} else {
				subwayAdapter.notifyDataSetChanged();
			}
		} else {
			subwayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps its own copy of the rows in stations; refresh replaces that copy and hands it to
	 * ItemListAdapter through setItems.
	 */
	class AddressStationAdapter extends ItemListAdapter<Station> {
		private ArrayList<Station> stations = new ArrayList<Station>();
		private Context context;

		public AddressStationAdapter(Context context) {
			super(context);
			this.context = context;
		}

		public void refresh(List<Station> results) {
			stations.clear();
			stations.addAll(results);
			setItems(stations);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Station station = stations.get(position);
			StationViewHolder holder = null;
			// A recycled row already carries its StationViewHolder as tag; only a new row is
			// inflated and tagged.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.panel_station_address_item, null);
				holder = new StationViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (StationViewHolder) convertView.getTag();
			}
			holder.nameText.setText(station.stationName);
			// Type 0 is labelled as a bus stop and type 1 as a subway station.
			if (station.getType() == 0) {
				holder.typeText.setText("-公交站");
			} else if (station.getType() == 1) {
				holder.typeText.setText("-地铁站");
			}
			// The row's distance is parsed from stationId, so that field must hold a number here,
			// e.g. "350"; a non-numeric value throws NumberFormatException.
			float distance = Float.parseFloat(station.stationId);
			holder.meterText.setText(ValueFormatter.formatDistance(distance));
			if (TextUtils.isEmpty(searchKeyword.trim())) {
				holder.nearbyText.setText(station.getLineNamesText());
			}

			return convertView;
		}

		private class StationViewHolder {
			TextView meterText, nameText, typeText, nearbyText;

			public StationViewHolder(View convertView) {
				meterText = (TextView) convertView
						.findViewById(R.id.tv_item_station_meter);
				nameText = (TextView) convertView
						.findViewById(R.id.tv_item_station_name);
				typeText = (TextView) convertView
						.findViewById(R.id.tv_item_station_type);
				nearbyText = (TextView) convertView
						.findViewById(R.id.tv_item_nearby_station);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
		case QianyuUICommon.SR_RESULT_OK:
			break;

		default:
			break;
		}
	}

	private void openTransferFromStart() {
		perparePoints(true);

	}

	private void openTransferToEnd() {
		perparePoints(false);

	}

	/**
	 * Wraps the landmark as a Station of type 2, with its description stored in cityCode, and
	 * opens the transfer tab with it under extra_set_start or extra_set_end.
	 */
	private void perparePoints(boolean asStart) {
		Station fromPlace = new Station();
		fromPlace.stationName = landMark.name;
		fromPlace.location = landMark.lng + "," + landMark.lat;
		fromPlace.setType(2);
		fromPlace.cityCode = landMark.description;
		TabNavigator tabNavigator = new TabNavigator();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_FROM", "FROM_STATION_DETAIL");
		if (asStart) {
			bundle.putParcelable("extra_set_start", fromPlace);
		} else {
			bundle.putParcelable("extra_set_end", fromPlace);
		}
		tabNavigator.startMainTab(this, TransferTab.class.getName(), bundle);
	}

	@Override
	public void onClick(View v) {
		// Only the start and end labels are registered with this listener, in setupViews.
		switch (v.getId()) {
		case R.id.start_station_set:
			openTransferFromStart();
			break;
		case R.id.end_station_set:
			openTransferToEnd();
			break;

		default:
			break;
		}
	}

	class SearchCallback extends AsyncTaskCallback<StationSearchResult> {

		public SearchCallback(Activity context, int titleResId,
				int messageResId) {
			super(context, titleResId, messageResId);
		}

		@Override
		protected void onResult(StationSearchResult result) {
			// Only a successful result with at least one station is stored and shown; a failure, a
			// null list and an empty list all show the no-data panel.
			if (result.result.isSuccess()) {
				if (result.list != null && result.list.stations.size() > 0) {
					stationList = result.list;
					showSearchResult(stationList);
				} else {
					showNoData();
				}
			} else {
				showNoData();
			}

		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog closes the whole screen.
			finish();
		}

	}

}
