/*
 * Fragment that lists saved transfer endpoints for picking. When its view is created, it reads its
 * arguments, fills one favorites list and binds that list to a ListView through FavoriteAdapter.
 * Self favorites are added first, and only when online mode is on and dataType is 1; history
 * records for the last city are then appended. Rows are drawn by each FavoriteItem, and openPoi
 * hands a chosen POI to the host activity.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.Where;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment,用于显示公交换乘收藏（历史或收藏记录）
 * 
 */
public class TransferFavoriteFragment extends BaseFragment implements POIProviderActivity.OnAddressSelectedListener {
	private View rootView;
	private FavoriteAdapter adapter;
	/**
	 * This single list feeds the adapter; loadFavorites appends to it.
	 */
	private List<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
	private ListView listView;
	/**
	 * Captured in onCreateView and used by the adapter to build rows and by bindListView to hide
	 * the keyboard.
	 */
	Activity hostActivity;
	/**
	 * Defaults to 1, the favorite type, when there are no arguments or no control_fav_data_type
	 * key.
	 */
	private int dataType = 1;

	/**
	 * With null args the fragment has no arguments, so onCreateView keeps dataType at 1 and
	 * isForceOnline falls back to the global search mode.
	 */
	public static TransferFavoriteFragment newInstance(Bundle args) {
		TransferFavoriteFragment transferFavouriteFragment = new TransferFavoriteFragment();
		if (args != null) {
			transferFavouriteFragment.setArguments(args);
		}
		return transferFavouriteFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			dataType = arguments.getInt("control_fav_data_type", 1);
		}
		hostActivity = getActivity();
		rootView = inflater.inflate(R.layout.transfer_input_favorite_fragment, container, false);
		// The order matters: initViews sets listView, loadFavorites creates the adapter, and
		// bindListView needs both.
		initViews(rootView);
		loadFavorites();
		bindListView();
		return rootView;
	}

	private void loadFavorites() {
		adapter = new FavoriteAdapter();

		// Self favorites are added before history ones, so they appear at the top of the list.
		if (isForceOnline() && isFavoriteType()) {
			favorites.addAll(loadSelfFavorites());
		}

		favorites.addAll(loadHistoryFavorites());
	}

	private boolean isFavoriteType() {
		return dataType == 1;
	}

	private boolean isForceOnline() {
		boolean useOnline = false;
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("force_online")) {
			useOnline = arguments.getBoolean("force_online");
		}
		// The argument can only turn online mode on; while the offline data manager is in online
		// search mode, the result is true whatever force_online says.
		useOnline = AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() || useOnline;
		return useOnline;
	}

	private List<FavoriteItem> loadSelfFavorites() {
		List<com.draronia.abbus.self.FavoriteItem> favoriteItems = new com.draronia.abbus.self.FavoriteItem()
				.loadAll();
		List<FavoriteItem> list = new ArrayList<FavoriteItem>();
		for (com.draronia.abbus.self.FavoriteItem item : favoriteItems) {
			// Entries without valid coordinates are dropped.
			if (item.hasValidCoordinates()) {
				// Maps the stored type to the display type passed last to the constructor: 3 gives
				// 0, 4 gives 1, 5 gives 3, and any other type keeps 2.
				int type = 2;
				if (item.getType() == 3) {
					type = 0;
				} else if (item.getType() == 4) {
					type = 1;
				} else if (item.getType() == 5) {
					type = 3;
				}

				FavoriteItem ffi = new FavoriteItem(item.getName(), item.getCoordinates(),
						item.getStationName(), 2, type);
				// The remark becomes the item's extra, which isValidFavorite compares against the
				// current city name.
				ffi.setExtra(item.getRemark());
				list.add(ffi);
			}
		}
		return list;
	}

	private void bindListView() {
		UiHelper.setupListView(this.listView, adapter,
				new PoiItemClickListener(TransferFavoriteFragment.this));
		UiHelper.hideKeyboard(this.hostActivity);
	}

	/**
	 * Reads the favorites field directly, so the view shows whatever that list holds when the
	 * ListView asks; row ids are simply positions.
	 */
	class FavoriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return favorites.size();
		}

		@Override
		public Object getItem(int position) {
			return favorites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FavoriteItem item = (FavoriteItem) getItem(position);
			return createItemView(position, convertView, parent, item);
		}

		private View createItemView(int position, View convertView, ViewGroup parent,
				FavoriteItem item) {
			// Row creation is handed to the item, together with the host activity and the recycled
			// convertView.
			return item.getView(hostActivity, position, convertView, parent);
		}
	}

	// 类型为 0、1、3 且附加信息不属于当前城市时返回 true
	boolean isValidFavorite(FavoriteItem favoriteItem) {
		boolean hasTypeLabel = false;
		boolean isOutsideCity = false;

		boolean isLabelItem = favoriteItem.getIconType() == 0
				|| favoriteItem.getIconType() == 1 || favoriteItem.getIconType() == 3;
		if (isLabelItem) {
			hasTypeLabel = true;
		}

		// An extra that isEmptyValue treats as empty never counts as outside the city, and
		// startsWith makes this a prefix test, so any extra that begins with the city name counts
		// as local.
		if (!com.draronia.abbus.self.FavoriteItem.isEmptyValue(favoriteItem.getExtra())
				&& !favoriteItem.getExtra().startsWith(getCityName())) {
			isOutsideCity = true;
		}

		return hasTypeLabel && isOutsideCity;
	}

	/**
	 * The host activity must implement PoiSelectionHost, or the cast throws ClassCastException.
	 */
	void openPoi(POI poi) {
		((PoiSelectionHost) getActivity()).select(poi, new Where("from_nearyby_fragment"));
	}

	private void initViews(View container) {
		listView = (ListView) container.findViewById(R.id.listView);
		listView.setEmptyView(container.findViewById(R.id.emptyView));
	}

	private String getCityName() {
		return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
	}

	/**
	 * readFavorite reads _id by index 0, so _id must stay the first column.
	 */
	public interface FavoriteColumns {
		String[] COLUMNS = new String[] { "_id", "hash", "type", "title", "subtitle", "city",
				"query_index" };
	}

	public List<FavoriteItem> loadHistoryFavorites() {
		List<FavoriteItem> list = new ArrayList<FavoriteItem>();
		// History is filtered to the last city and to rows of type 2.
		String mCurrentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();

		HashMap<String, String> fArgsMap = new HashMap<String, String>();
		fArgsMap.put("city", mCurrentCity);
		fArgsMap.put("type", String.valueOf(2));

		Cursor cursor = AbbusApplication
				.getInstance()
				.getBusDataManager()
				.queryFavoritesFiltered(fArgsMap, FavoriteColumns.COLUMNS, String.valueOf(2));
		// The cursor is closed in finally, even when reading a row throws.
		try {
			while (cursor.moveToNext()) {
				list.add(readFavorite(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private FavoriteItem readFavorite(Cursor cursor) {
		int id = cursor.getInt(0);

		// Each row id fetches a stored XML document; only the first parsed station supplies the
		// title, map coordinates and category, and the subtitle comes from the cursor row.
		String stationXml = AbbusApplication.getInstance().getBusDataManager().getFavoriteData(id);
		StationList stations = StationList.parseXml(stationXml);
		Station station = stations.stations.get(0);
		String title = station.stationName;
		String mapXy = station.location;

		String subTitle = cursor.getString(cursor.getColumnIndex("subtitle"));
		int fromCategory = station.getType();
		// 2 is passed in the position where self favorites pass their mapped type.
		return new FavoriteItem(title, mapXy, subTitle, fromCategory, 2);
	}

	/**
	 * Empty, so the list is filled only when onCreateView runs.
	 */
	@Override
	public void onRefreshData() {

	}

}
