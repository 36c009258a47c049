/*
 * Shows the user's saved bus favorites for the current city as a list, and sends each tap to the
 * matching detail screen. The launching intent can carry a FavoriteStrategy, and without one
 * FavoriteStrategyAll is used. The strategy picks which rows the cursor holds, how clearing works
 * and which empty hint appears. Only the all strategy adds a header of designed favorites, an add
 * button and a context menu. The cursor, the adapter and that header are built once from onCreate
 * through initList, and each edit made here (delete, note, clear) ends with a cursor requery and
 * an adapter refresh. Picking a place for a header entry goes out through openPoiPicker with
 * request code 10 and comes back in onActivityResult, which writes it to the item tagged on
 * editingView.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.baseactivity.BaseListActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineDetailActivity;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.station.StationDetailActivity;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.transfer.FavoritePOIProviderActivity;
import com.draronia.abbus.transfer.POIProviderConfig;
import com.draronia.abbus.transfer.TransferDetailActivity;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.MessageDialog;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.ui.StatsLogger.LogTask;
import com.draronia.common.util.CoordinateConverter2;

import java.util.List;

public class FavoriteActivity extends BaseListActivity {
	
	/**
	 * Chosen once in readStrategy. It decides the query, the clear scope and the empty hint, and
	 * whether the header and context menu exist.
	 */
	private FavoriteStrategy strategy;
	
	private FavoriteViewHolder viewHolder;
	
	/**
	 * Row source wrapped by the adapter; it is assigned in initList, and onResume, deleteFavorite,
	 * updateNote and clearFavorites all requery it.
	 */
	Cursor cursor;

	private FavoriteCursorAdapter adapter;
	
	/**
	 * Registered for the history cursor action in onCreate and unregistered in onDestroy, so the
	 * two calls must stay paired.
	 */
	private BroadcastReceiver cursorReceiver = new FavoriteChangeReceiver(this);
	/**
	 * Header row whose place is being edited; onActivityResult reads the FavoriteItem from its tag
	 * and does nothing while it is null.
	 */
	View editingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The strategy must be read before initList, which uses it for the query, the empty hint
		// and the header. setContentView must also precede initList, because initList looks views
		// up by id.
		readStrategy();
		setContentView(R.layout.activity_favorites);
		initList();
		registerReceiver(cursorReceiver, new IntentFilter(
				"com.draronia.abbus.repace.history.cursor"));
		setTitle(R.string.collect);
	}
	
	private View createHeaderLayout(){
		LinearLayout headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setBackgroundResource(R.drawable.bg_item_transfer);
		return headerContainer;
	}
	
	private void readStrategy(){
		// Falls back to the all strategy when the launching intent carries no strategy extra.
		strategy=getIntent().getParcelableExtra("EXTRA_FAVORITE_STATEGY");
		if(strategy==null){
			strategy=new FavoriteStrategyAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.logEventWithLabel(this, "EVENT_ID_MAIN_RADIOBUTTON",
				"收藏");
		// Requeries on every return so rows changed while paused show up; this relies on initList
		// having set cursor in onCreate.
		cursor.requery();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cursorReceiver);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, final long id) {
		TraceLogger.debug("onListItemClick.id = " + id);
		new LogTask(getClass().getSimpleName(), 18,
				"listView", String.valueOf(position)).start();

		// position counts header views but the adapter does not, so the header count is
		// subtracted. Under the all strategy one header comes first, so list position 3 maps to
		// adapter row 2.
		int headerCount = getListView().getHeaderViewsCount();

		Cursor cursor = (Cursor) adapter.getItem(position - headerCount);
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		int queryIndex = cursor.getInt(cursor.getColumnIndex("query_index"));

		// type selects the screen: 0 a transfer plan, 1 a bus line, 2 a station; any other value
		// only logs the click. Each branch loads the stored favorite data by the row id.
		if (type == 0) {
			//公交换乘
			String data = AbbusApplication.getInstance().getBusDataManager().getFavoriteData(id);
			TransferList transferList = TransferList.fromXml(data);
			Intent intent=new Intent(this,TransferDetailActivity.class);
			// The saved plan list opens at index 0, and the row's query_index is passed through
			// unchanged.
			intent.putExtra("com.draronia.abbusV2.TRANSFER_INDEX", 0);
			intent.putExtra("com.draronia.abbusV2.TRANSFER_QUERY_INDEX", queryIndex);
			intent.putExtra("com.draronia.abbusV2.TRANSFER_START", transferList.startAddr);
			intent.putExtra("com.draronia.abbusV2.TRANSFER_END", transferList.endAddr);
			intent.putExtra("com.draronia.abbusV2.TRANSFER_LIST", transferList);
			startActivity(intent);
		} else if (type == 1) {
			//公交路线
			String data = AbbusApplication.getInstance().getBusDataManager().getFavoriteData(id);
			
			LineList lineList=LineList.fromXml(data);
			Intent intent=new Intent(this,LineDetailActivity.class);
			
			LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();
			// Only the first saved line is shown, so lineList.lines must not be empty.
			param.setBusLine(lineList.lines.get(0));
			param.setCityName(lineList.city);
			//设置一个新的Mode
			param.setMode(5);
			intent.putExtra("activity_param", param);
			startActivity(intent);
		} else if (type == 2) {
			//公交站点
			String data = AbbusApplication.getInstance().getBusDataManager().getFavoriteData(id);
			StationList stationList = StationList.parseXml(data);
			Intent intent=new Intent(this,StationDetailActivity.class);
			intent.putExtra("com.draronia.abbusV2.STATION_INDEX", 0);
			intent.putExtra("com.draronia.abbusV2.STATION_LIST", stationList);
			startActivity(intent);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.cm_favorites, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		boolean result;

		switch (item.getItemId()) {
		case R.id.delete_item:
			deleteFavorite(adapterMenuInfo.id);
			result = true;
			break;
		case R.id.delete_all:
			// Subtracts 1 for the single header view. The context menu is registered only under
			// the all strategy, which is also the only case that adds that header. Under the
			// delete_all id the row is not deleted; its current des seeds the note dialog for that
			// row id.
			Cursor cursor = ((Cursor) adapter.getItem(adapterMenuInfo.position - 1));
			String des = cursor.getString(cursor.getColumnIndex("des"));
			createNoteDialog(adapterMenuInfo.id, des);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Builds the dialog, which showCustomView shows. A null title leaves the field empty; otherwise the
	 * caret is placed after the text.
	 */
	public MessageDialog createNoteDialog(final long id, String title) {
		MessageDialog dialog = new MessageDialog(this);
		final EditText nameEdit = new EditText(this);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		nameEdit.setHint("请输入备注名称");
		nameEdit.setText(title);
		if (title != null) {
			nameEdit.setSelection(title.length());
		}
		dialog.showCustomView(nameEdit);
		dialog.setButtonBarColor(-1);
		dialog.addCancelButton("取消", new FavoriteNameCancelListener(this, dialog));
		dialog.addOkButton("确定", new FavoriteNameConfirmListener(this, nameEdit, title, id,
				dialog));
		return dialog;
	}

	public void deleteFavorite(long id) {
		// Deletes by row id in storage, then requeries so the list and the cursor's count match
		// the database.
		AbbusApplication.getInstance().getBusDataManager().deleteFavorite(id);
		cursor.requery();
		adapter.notifyDataSetChanged();
	}

	public void updateNote(long id, String note) {
		// Stores the note as the row's des; after the requery, bindView shows it under the all
		// strategy and greys the title.
		AbbusApplication.getInstance().getBusDataManager().updateFavoriteDes(id, note);
		cursor.requery();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reports whether des is taken. It first checks for any row in the adapter's cursor with an
	 * equal des, and otherwise returns what a FavoriteItem built from des reports through
	 * isFavorite. des must not be null. The scan moves the cursor, leaving it past the end when
	 * nothing matched.
	 */
	final boolean containsDescription(String des) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String des1 = cursor.getString(cursor
					.getColumnIndex("des"));
			if (des.equals(des1)) {
				return true;
			}
			cursor.moveToNext();
		}
		FavoriteItem item = new FavoriteItem(des);
		return item.isFavorite();
	}

	public void clearFavorites() {
		// The strategy sets the scope: the last city only, and only one type for the line or
		// station strategies.
		strategy.clearFavorites();
		cursor.requery();
		adapter.notifyDataSetChanged();
	}

	final void initList() {
		// Order matters here. The empty image and hint need the content view already set, and
		// cursor must be assigned before setupListAdapter wraps it and counts its rows.
		updateEmptyImage();
		initEmptyHint();
		cursor = queryCursor();
		cursor.registerDataSetObserver(new FavoriteDataObserver(this));
		// Hands the cursor's lifecycle to the activity.
		startManagingCursor(cursor);
		setupListAdapter();
	}
	
	private boolean isAllStrategy(){
		return (strategy instanceof FavoriteStrategyAll);
	}
	
	private void updateEmptyImage(){
		// The empty-state image is hidden only for the all strategy.
		if(strategy instanceof FavoriteStrategyAll){
			findViewById(R.id.iv_empty_image).setVisibility(View.GONE);
		}else{
			findViewById(R.id.iv_empty_image).setVisibility(View.VISIBLE);
		}
	}

	private Cursor queryCursor() {
		return strategy.queryCursor();
	}

	/**
	 * Gates the header's add button on the city data manager reporting coordinates.
	 */
	final boolean isSyncEnabled() {
		return AbbusApplication.getInstance().getCityDataManager()
				.hasCoordinates();
	}

	final void showCannotSetDialog(String strNew) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String msg = getString(R.string.can_not_set_prompt_msg);
		dialog.setTitle(R.string.prompt).setMessage(msg)
				.setPositiveButton(R.string.know, null);
		dialog.create().show();
	}


	/**
	 * 初始化收藏点View
	 */
	final void setupListAdapter() {
		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setCacheColorHint(0);
		if(isAllStrategy()){
			registerForContextMenu(getListView());
		}
		// Only the first call builds the adapter and the header; later calls just refresh, so the
		// header is never added twice.
		if (adapter == null) {
			adapter = new FavoriteCursorAdapter(this, cursor);
			if(isAllStrategy()){
				//所有收藏，显示headerview
				LinearLayout favoriteHeaderLayout=(LinearLayout) createHeaderLayout();
				//收藏（首页，公司）列表
				lv.addHeaderView(favoriteHeaderLayout);
				// Each designed favorite gets its own inflated row, which is added to the header
				// before it is bound.
				List<FavoriteItem> designedFavoriteList = loadFavoriteItems();
				//逐个绑定headerview 中的view的数据和操作
				for (FavoriteItem item:designedFavoriteList) {
					View inflateView = LayoutInflater.from(this).inflate(R.layout.list_item_favorite_header, null);
					favoriteHeaderLayout.addView(inflateView);
					bindHeaderItem(favoriteHeaderLayout,inflateView, item);
				}
				if(isSyncEnabled()){
					addAddButton(favoriteHeaderLayout);
				}
				//处理headerview 的长按事件
				favoriteHeaderLayout.setOnLongClickListener(new FavoriteHeaderLongClickListener(this));
			}
			setListAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The empty view shows whenever the cursor has no rows, even if the header lists designed
		// favorites.
		findViewById(R.id.empty).setVisibility(
				cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
	}
	
	void bindHeaderItem(LinearLayout fav_layout,View inflateView, FavoriteItem item){
		// The tag carries the item so onActivityResult can recover it from editingView.
		inflateView.setTag(item);
		ImageView arrowIv=(ImageView) inflateView.findViewById(R.id.ivFlagView);
		TextView nameTextView=(TextView) inflateView.findViewById(R.id.tv_favourite_name);
		TextView desTextView=(TextView) inflateView.findViewById(R.id.tv_favorite_des);
		ImageView editIv=(ImageView) inflateView.findViewById(R.id.iv_favorite_edit);
		
		int temp_type=item.getType();
		// Types 3 and 4 get their own icons; any other type uses the generic favorite icon.
		if(temp_type==3){
			arrowIv.setImageResource(R.drawable.icon_home_address);
		}else if(temp_type==4){
			arrowIv.setImageResource(R.drawable.icon_company);
		}else{
			arrowIv.setImageResource(R.drawable.icon_favorite);
		}
		nameTextView.setText(item.getName());
		
		CharSequence stationName = item.getStationName();
		// An empty station name shows the 未设置 placeholder. The blue colour is applied only when
		// the stored name itself equals that placeholder.
		if(!TextUtils.isEmpty(stationName)) {
			desTextView.setText(stationName);
		}else{
			desTextView.setText("未设置");
		}
		if("未设置".equals(stationName)){
			desTextView.setTextColor(Color.parseColor("#007aff"));
		}
		
		editIv.setImageResource(R.drawable.icon_favorite_edit);	
		editIv.setOnClickListener(new FavoriteItemClickListener(this, item,inflateView));
		inflateView.setOnLongClickListener(new FavoriteItemLongClickListener(this, item,fav_layout));
	}
	
	void openPoiPicker(FavoriteItem item){
		Intent loadInputIntent = new Intent(this, FavoritePOIProviderActivity.class);
		POIProviderConfig providerConfig=new POIProviderConfig();
		providerConfig.mode=2;
		providerConfig.showHistory=false;
		providerConfig.showCurrentLocation=true;
		
		boolean weatherEnable=AbbusApplication.getInstance().getWeatherManager().isLocated();
		// The nearby tab is hidden when the weather manager is not located.
		if(!weatherEnable){
			providerConfig.showNearbyTab=false;
		}
		loadInputIntent.putExtra("TranfserInputConfig", providerConfig);
		// Sort order 1, which applyPoiToFavorite sets for a selected location, opens tab 2 when
		// located and tab 1 otherwise. Every other item opens tab 0.
		if(item.getSortOrder()==1){
			loadInputIntent.putExtra("FIRST_TAB", weatherEnable? 2:1);
		}else{
			loadInputIntent.putExtra("FIRST_TAB", 0);
		}
		// "##" marks missing coordinates. Otherwise the comma-separated pair is converted, and
		// element 0 is used as longitude and element 1 as latitude.
		if(item.getCoordinates()!=null && !item.getCoordinates().equals("##")){
			Location location=new Location("");
			double[] coordinates=new CoordinateConverter2().convert(item.getCoordinates().split(","));
			location.setLatitude(coordinates[1]);
			location.setLongitude(coordinates[0]);
			loadInputIntent.putExtra("ARGUEMENT_TARGET_LOCATION", location);
		}
		
		// Request code 10 is the one onActivityResult handles.
		startActivityForResult(loadInputIntent, 10);
	}
	
	private List<FavoriteItem> loadFavoriteItems(){
		FavoriteItem mapFavoriteItem = new FavoriteItem();
		List<FavoriteItem> designedFavoriteList = mapFavoriteItem.getAllItems();
		for(FavoriteItem item: designedFavoriteList){
			// Items without a context get this activity attached; items that already have one keep
			// it.
			if(item.getContext()==null){
				item.setActivity(this);
			}
			
		}
		return designedFavoriteList;
	}
	
	private View addAddButton(LinearLayout fav_layout) {
		View addView=getLayoutInflater().inflate(R.layout.tv_left_drawable_center, null);
		fav_layout.addView(addView);
		addView.setOnClickListener(new FavoriteAddClickListener(this, fav_layout));
		// After adding itself, the button hides (8 is View.GONE) when the header holds 8 children,
		// that is seven favorites plus the button. With six favorites there are 7 children and it
		// stays visible.
		if(fav_layout.getChildCount()==8){
			addView.setVisibility(8);
		}
		return addView;
	}
	
	public MessageDialog createRenameDialog(LinearLayout fav_layout, View inflateView, String title) {
		MessageDialog dialog = new MessageDialog(this);
		final EditText nameEdit = new EditText(this);
		nameEdit.setHint("请输入名称, 如：学校");
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		nameEdit.setText(title);
		dialog.setButtonBarColor(-1);
		// Unlike createNoteDialog, an empty title is skipped as well, so setSelection never runs
		// on null or empty text.
		if (!TextUtils.isEmpty(title)) {
			nameEdit.setSelection(title.length());
		}
		dialog.showCustomView(nameEdit);
		dialog.addCancelButton("取消", new FavoriteDialogCancelListener(this, dialog));
		dialog.addOkButton("确定", new FavoriteNameSaveListener(this, nameEdit, inflateView, fav_layout, title, dialog));
		return dialog;
	}

	private void initEmptyHint() {
		TextView emptyText=(TextView) findViewById(R.id.empty_hit_text);
		strategy.showEmptyHint(emptyText);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick for request 10 is handled; data is then assumed non-null and the
		// POI is read from its reback_string extra.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10) {
				String city=AbbusApplication.getInstance().getFavoriteManager().getLastCity();
				POI poi = data.getParcelableExtra("reback_string");
				if(editingView!=null){
					FavoriteItem item=(FavoriteItem) editingView.getTag();
					// On success, updateItem is called with the item's current name and the
					// description is redrawn in gray. On failure the row is left as it was.
					if(applyPoiToFavorite(city, poi, item)){
						item.updateItem(item.getName());
						TextView desTextView=(TextView) editingView.findViewById(R.id.tv_favorite_des);
						desTextView.setText(item.getStationName());
						desTextView.setTextColor(Color.GRAY);
					}
				}
			}
		}
	}
	
	/**
	 * 对输入的地点应用到设计收藏（公司、家）
	 */
	public static boolean applyPoiToFavorite(String city,POI poi,FavoriteItem item){
		// Coordinates are set before validation, so the item keeps the new value even when this
		// returns false. Invalid coordinates show a toast and stop here.
		item.setCoordinates(poi.getMapXy());
		if(!item.hasValidCoordinates()){
			UiHelper.showToastById(AbbusApplication.getInstance(), R.string.favorites_cant_setting);
			return false;
		}
		String format;
		// Label format: type 0 marks a bus stop and type 1 a subway. Other types get a bare name
		// for special types 1 and 2 and a city prefix otherwise. For city C and name N with type
		// 0, the label is 【C】N-公交站.
		if (poi.getType() == 0) {
			format = "【"+city+"】" + "%s-公交站";
		} else if (poi.getType() == 1) {
			// 地铁站
			format = "【"+city+"】" + "%s-地铁站";
		} else {
			if (poi.getSpecialType() == 1
					|| poi.getSpecialType() == 2) {
				format = "%s";
			} else {
				format = "【"+city+"】" + "%s";
			}
		}
		// The display name is used when the POI has no name.
		if(TextUtils.isEmpty(poi.getName())){
			item.setStationName(String.format(format, poi.getDisplayName()));
		}else{
			item.setStationName(String.format(format, poi.getName()));
		}
		// Remark: the city for any special type other than 1. For special type 1 it is the address
		// with every 市 removed, or ## when there is no address.
		if (poi.getSpecialType() != 1) {
			item.setRemark(city);
		} else {
			if(!TextUtils.isEmpty(poi.getAddress())){
				if(poi.getAddress().contains("市")){
					item.setRemark(poi.getAddress().replace("市", ""));
				}else{
					item.setRemark(poi.getAddress());
				}
			}else{
				item.setRemark("##");
			}
		}
		// Sort order 1 marks a selected location, which openPoiPicker uses to choose the first
		// tab; other POIs get 3.
		if (poi.isSelectedLocation()) {
			item.setSortOrder(1);
		} else {
			item.setSortOrder(3);
		}
		return true;
	}

	/**
	 * Fills list_item_favorites_new rows from the favorites cursor; newView inflates a row and
	 * bindView fills it by type.
	 */
	private class FavoriteCursorAdapter extends CursorAdapter {

		public FavoriteCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// A new holder is made on every bind and stored in the activity field, so viewHolder
			// refers to the last bound row and is never attached to the view.
			viewHolder = new FavoriteViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.favoritesTypeIv);
			viewHolder.desText = ((TextView) view.findViewById(R.id.tv_favorite_des));
			viewHolder.transferLayout = (RelativeLayout) view.findViewById(R.id.transferRl);
			viewHolder.transferTitle = (TextView) viewHolder.transferLayout.findViewById((R.id.title));
			viewHolder.transferSubtitle = (TextView) viewHolder.transferLayout.findViewById(R.id.sub_title);
			viewHolder.lineLayout = (RelativeLayout) view.findViewById(R.id.lineRl);
			viewHolder.lineNumText = (TextView) view.findViewById(R.id.lineNumTv);
			viewHolder.fromToText = (TextView) view.findViewById(R.id.fromToTv);
			viewHolder.stationLayout = (RelativeLayout) view.findViewById(R.id.stationRl);
			viewHolder.stationText1 = (TextView) view.findViewById(R.id.stationTv1);
			viewHolder.stationText2 = (TextView) view.findViewById(R.id.stationTv2);
			
			
			String des = cursor.getString(cursor.getColumnIndex("des"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			// Each of types 0, 1 and 2 shows exactly one of the transfer, line and station
			// sections and hides the other two.
			if(type == 0) {
				//公交换乘
				viewHolder.icon.setImageResource(R.drawable.icon_transfer_favorite);
				viewHolder.transferLayout.setVisibility(View.VISIBLE);
				viewHolder.lineLayout.setVisibility(View.GONE);
				viewHolder.stationLayout.setVisibility(View.GONE);
				if(cursor!=null){
					String title = cursor.getString(cursor.getColumnIndex("title"));
					viewHolder.transferTitle.setText(title);
					// The title turns gray when the row has a note under the all strategy, and
					// stays black otherwise.
					viewHolder.transferTitle.setTextColor(TextUtils.isEmpty(des) || !isAllStrategy() ? Color.BLACK : Color.GRAY);

					String sub_title = cursor.getString(cursor.getColumnIndex("subtitle"));
					viewHolder.transferSubtitle.setText(sub_title);
				}

			}else if(type == 1) {
				//公交路线
				viewHolder.icon.setImageResource(R.drawable.icon_line_favorite);
				viewHolder.lineLayout.setVisibility(View.VISIBLE);
				viewHolder.transferLayout.setVisibility(View.GONE);
				viewHolder.stationLayout.setVisibility(View.GONE);
				if(cursor!=null){
					String lineNum = cursor.getString(cursor.getColumnIndex("title"));
					String title = cursor.getString(cursor.getColumnIndex("subtitle"));
					viewHolder.lineNumText.setText(lineNum);
					viewHolder.fromToText.setText(title);
					viewHolder.lineNumText.setTextColor(TextUtils.isEmpty(des) || !isAllStrategy() ? Color.BLACK : Color.GRAY);
				}

			}else if(type == 2) {//公交站点
				viewHolder.icon.setImageResource(R.drawable.icon_station_favorite);
				viewHolder.stationLayout.setVisibility(View.VISIBLE);
				viewHolder.lineLayout.setVisibility(View.GONE);
				viewHolder.transferLayout.setVisibility(View.GONE);
				if(cursor!=null){
					String title = cursor.getString(cursor.getColumnIndex("title"));
					int stationType = cursor.getInt(cursor.getColumnIndex("station_type"));
					appendStationSuffix(viewHolder.stationText1, stationType, title);
					String title1 = cursor.getString(cursor.getColumnIndex("subtitle"));
					// The second station line is hidden when subtitle is empty.
					if(!TextUtils.isEmpty(title1)){
						viewHolder.stationText2.setVisibility(View.VISIBLE);
						viewHolder.stationText2.setText(title1);
					}
					else{
						viewHolder.stationText2.setVisibility(View.GONE);
					}

					viewHolder.stationText1.setTextColor(TextUtils.isEmpty(des) || !isAllStrategy() ? Color.BLACK : Color.GRAY);
				}			
			}
			
			// The note line shows only under the all strategy and only when des is non-empty.
			if(!TextUtils.isEmpty(des) && isAllStrategy()){
				viewHolder.desText.setVisibility(View.VISIBLE);
				viewHolder.desText.setText(des);
			}else{
				viewHolder.desText.setVisibility(View.GONE);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the ListView attaches the row itself.
			return getLayoutInflater().inflate(R.layout.list_item_favorites_new, parent, false);

		}	
		
		private void appendStationSuffix(TextView stationTextView, int stationtype, String titile){
			// Station type 1 appends the bus stop suffix and 2 the subway suffix; any other value
			// leaves the title bare.
			if(stationtype==1){
				titile+="-公交站";
			}else if(stationtype==2){
				titile+="-地铁站";
			}
			stationTextView.setText(titile);
		}
	}
	
	/**
	 * View references for one favorites row, refilled by bindView on every bind.
	 */
	static class FavoriteViewHolder{

		ImageView icon;
		TextView desText;
		RelativeLayout transferLayout;
		TextView transferTitle;
		TextView transferSubtitle;
		RelativeLayout lineLayout;
		TextView lineNumText;
		TextView fromToText;
		RelativeLayout stationLayout;
		TextView stationText1;
		TextView stationText2;
	}

}
