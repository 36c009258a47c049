/*
 * Locates the user and shows the position with nearby stations, either on a map or as a filterable
 * text list, and can hand the position back as a start point. onCreate builds the views, restores
 * the saved display mode and posts AutoLocateRunnable. startLocate shows a progress dialog
 * carrying message 0 and requests a location; the result reaches onLocateFinished through
 * LocationCallback.onAddressResolved or through MyLocationHandler on that message. Success stores
 * the location, draws a current-position marker and runs NearbySearchTask, whose result fills
 * stationList, the numbered markers and the list. The helper listener classes share searchText,
 * nearbyStations and adapter through package-visible fields.
 */
package com.draronia.abbus.mylocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bean.VoiceInputHelper;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.maps.WindowTitleSubTitleNarrow;
import com.draronia.abbus.station.NearbyStationSearchTask;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.station.StationDetailActivity;
import com.draronia.abbus.station.StationDistanceItem;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.LocateDialogHelper;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.task.AsyncTaskCallback;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.ListUtils;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.util.StringUtils;
import com.draronia.common.widget.ItemListAdapter;
import com.draronia.common.widget.PanelItemListener;
import com.baidu.mapapi.map.MapView;
import com.eltanix.ui.QianyuUICommon;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseMapActivity implements MapController.ExtraInfoListener{

    private TextView locationTextView;
    private TextView textLocationView;
    private ListView textListView;

    /**
     * Latest nearby-search result; map markers and list items both index into its stations, and
     * openStationDetail passes it whole.
     */
    private StationList stationList;
    /**
     * Assigned only when an address resolves inside a configured local city; while null,
     * searchNearby does nothing and confirmLocation refuses.
     */
    private Location location;
    /**
     * Address name taken from the weather manager, or "当前位置" as a fallback after a successful
     * locate; confirmLocation requires it to be non-blank.
     */
    private String locationName;

    private LocateDialogHelper dialogHelper;

    private LocationCallback locationCallback = new LocationCallback();
    private ProgressDialog locateDialog;
    private Runnable locateRunnable;
    /**
     * Unfiltered station list built in showStationList; stays null until the first search result,
     * which onSearchTextClick checks before opening the search box.
     */
    ArrayList<StationDistanceItem> nearbyStations;
    private VoiceInputHelper voiceInput;

    private EditText searchEdit;
    View voiceButton;
    
    private TextView searchTextView;
    private RelativeLayout searchBar;
    /**
     * Raw search-box text copied in by SearchTextWatcher; StationAdapter uses its trimmed form to
     * sort and highlight line names.
     */
    String searchText = "";
    
    /**
     * Created lazily by showStationList and refreshed directly by SearchTextWatcher.
     */
    StationAdapter adapter;
    private LinearLayout locateFailLayout;
    private LinearLayout searchInputLayout;
    View noStationView;
    
    private NearbyStationSearchTask nearbyTask;
    SharedPreferences preferences;
    private static final String MY_LOCATION_SHOW_WAY="my_location_show_way";
    private static final String MY_LOCATION_SHOW_TEXT="my_location_show_text";
    private static final String MY_LOCATION_SHOW_MAP="my_location_show_map";
    FrameLayout mapShowLayout;
    RelativeLayout textShowLayout;
    private String showWay;
    private List<OverlayData> overlays;
    private MapController mapOverlay;

    private boolean isFromStationSearch;

    double nearestDistance=Double.MAX_VALUE;
    double farthestDistance=Double.MAX_VALUE;
    
    double offsetX=0,offsetY=0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nearestDistance=Double.MAX_VALUE;
        farthestDistance=Double.MAX_VALUE;
        setContentView(R.layout.activity_my_location);
        findViews();
        setTitle(R.string.myLocation);
        // Order matters: findViews must set mapView before initMapOverlay wraps it, and
        // initPreferences must set showWay before updateShowMode reads it.
        initPreferences();
        initMapOverlay();
        updateShowMode();
        bindListeners();
        
        // The flag decides whether confirmLocation broadcasts the position or returns it with
        // setResult; any exception while reading it leaves it false.
        try{
            isFromStationSearch=getIntent().getBooleanExtra("IS_FROM_STATION_SEARCHTAB", false);
        }catch (Exception e) {
           
        }
        locateRunnable = new AutoLocateRunnable(this);
        // Posted rather than called directly, so locating starts 200 ms after onCreate, once the
        // dialog helper and views exist.
        handler.postDelayed(locateRunnable, 200);
    }

    private void initMapOverlay() {
        mapOverlay=new MapController(mapView);
        mapOverlay.setExtraInfoListener(this);
        mapOverlay.setMapLoadedCallback(new OverlayCallbackListener(this));
    }

    /**
     * Marker taps deliver the marker's extras here. Station markers carry "index", zero-based into
     * stationList.stations, and open that station's detail; the current-position marker carries
     * "current_pos" and is ignored.
     */
    @Override
    public void onExtraInfo(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("index")) {
                int index = bundle.getInt("index");
                openStationDetail(index);
            }else if (bundle.containsKey("current_pos")) {
            }
        }
    }

    /**
     * Called after showOverlays adds markers and again by OverlayCallbackListener when the map
     * loads; it does nothing before the first search result sets overlays.
     */
    final void refreshOverlays() {
         if(overlays != null)
         {
             mapOverlay.zoomToFit(overlays);
         }
    }

    protected void initPreferences() {
         // The "config" file is the one ActionBarClickListener writes the display mode to; the
         // text view is the default when nothing is stored.
         preferences=getSharedPreferences("config", Context.MODE_PRIVATE);
         showWay = preferences.getString(MY_LOCATION_SHOW_WAY, MY_LOCATION_SHOW_TEXT);
         // The helper gets this activity's handler, which must already exist; field initializers
         // run before onCreate, so it does.
         dialogHelper = new LocateDialogHelper(handler);
    }
    
    @Override
    protected void onDestroy() {
        // Removing message 0 stops a pending locate-failure message from calling onLocateFinished
        // after the activity is gone.
        mapOverlay.release();
        handler.removeMessages(0);
        UiHelper.hideKeyboard(this);
        super.onDestroy();
    }

    private void findViews() {
        mapShowLayout = (FrameLayout) findViewById(R.id.myLocationMapShowFl);
        locationTextView = (TextView) findViewById(R.id.myLocationTv);
        mapView = (MapView) findViewById(R.id.mapView);
        
        textShowLayout = (RelativeLayout) findViewById(R.id.myLocationTextShowRl);
        textLocationView = (TextView) findViewById(R.id.myLocationTv_text);
        textListView = (ListView) findViewById(R.id.listView_text);
        locateFailLayout=(LinearLayout)findViewById(R.id.locateFailMsgLl);
        voiceInput = AbbusApplication.getInstance().getActivityHelper(this);
        searchEdit = (EditText) findViewById(R.id.edit_station);
        searchEdit.addTextChangedListener(searchWatcher);
        voiceButton = findViewById(R.id.voice);
        searchTextView = (TextView) findViewById(R.id.tv_myLocation_searchText);
        searchBar = (RelativeLayout) findViewById(R.id.rl_search_input);
        noStationView = findViewById(R.id.tv_no_station);
        searchInputLayout = (LinearLayout) findViewById(R.id.ll_myLocation_searchInput);
    }

    private void bindListeners() {
        searchTextView.setOnClickListener(new NearbySearchClickListener(this));
        textListView.setOnTouchListener(touchListener);
    }

    /**
     * Any stored value other than the map constant, including unknown ones, selects the text view;
     * each branch installs the button for switching to the other view.
     */
    private void updateShowMode() {
        if (MY_LOCATION_SHOW_MAP.equals(showWay)) {
            mapShowLayout.setVisibility(View.VISIBLE);
            textShowLayout.setVisibility(View.GONE);
            addActionBarButton("text", R.drawable.ic_text, R.string.text);
            setOnActionClickListener(actionBarListener);
        }else{
            mapShowLayout.setVisibility(View.GONE);
            textShowLayout.setVisibility(View.VISIBLE);
            addActionBarButton("map", R.drawable.ic_map, R.string.map);
            setOnActionClickListener(actionBarListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Request code 300 matches the case in onActivityResult that writes the recognised text into
     * searchEdit.
     */
    public void onVoiceClick(View view) {
        if (voiceInput != null) {
            voiceInput.startVoiceInput(300);
        }
    }
    
    /**
     * Clearing the text triggers SearchTextWatcher, which restores the full station list and the
     * voice button.
     */
    public void onCancelClick(View view){
        searchTextView.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        searchEdit.setText("");
        UiHelper.hideKeyboard(this);
    }
    
    /**
     * The search box opens only after a nearby search has produced at least one station.
     */
    public void onSearchTextClick(View view){
        if(nearbyStations==null||nearbyStations.isEmpty()){
            return;
        }else{
        searchTextView.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.requestFocusFromTouch();
        UiHelper.showKeyboard(searchEdit);
        }
    }
    
    /**
     * Returns, in nearbyStations order, the stations whose getLineNames(false) text contains the
     * trimmed query; stations whose line names are null are skipped. nearbyStations must be
     * non-null here.
     */
    final ArrayList<StationDistanceItem> searchStations() {
        final ArrayList<StationDistanceItem> list = new ArrayList<StationDistanceItem>();
        final ArrayList<StationDistanceItem> nearbyStationList = nearbyStations;
        for (StationDistanceItem nearbyStation : nearbyStationList) {
            String temp = searchText.trim();
            // Drop commas from a query that starts or ends with one
            if (searchText.trim().length() != 1
                    && (temp.endsWith(",") || temp.startsWith(","))) {
                // replace removes every comma, not only the edge ones: "1,2," becomes "12". A lone
                // "," has trimmed length 1, so it is kept and matched literally.
                temp = temp.replace(",", "");
            }
            if (nearbyStation.getLineNames(false) != null
                    && nearbyStation.getLineNames(false).contains(temp)) {
                list.add(nearbyStation);
            }
        }
        return list;
    }

    private void showLocateResult(boolean isSuccess) {
        if(isSuccess){
            searchInputLayout.setVisibility(View.VISIBLE);
            locateFailLayout.setVisibility(View.GONE);
            // Any exception while reading the address, including a null manager or address, leaves
            // the previous locationName in place.
            try {
                locationName=AbbusApplication.getInstance()
                        .getWeatherManager().getAddress().getName();

            } catch (Exception e) {
            }
            // The marker is drawn before the fallback name below is set; updateOverlayLocation
            // applies the same blank or "我的家" check on its own.
            updateOverlayLocation();
            // A blank name or "我的家" is not displayed; locationName becomes "当前位置", so
            // confirmLocation still accepts the position after a successful locate.
            if (!StringUtils.isBlank(locationName)&&
                    !"我的家".equals(locationName)) {
                locationTextView.setText("当前位置：" + locationName);
                textLocationView.setText("当前位置：" + locationName);
            } else {
                locationName="当前位置";
                locationTextView.setText(R.string.locateSuccess);
                textLocationView.setText(R.string.locateSuccess);
            }
        }else{
            locationTextView.setText(R.string.locateFail);
            textLocationView.setText(R.string.locateFail);
            locateFailLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the search row's space in the layout, whereas the success branch
            // uses VISIBLE and the fail layout uses GONE.
            searchInputLayout.setVisibility(View.INVISIBLE);
            
        }
        
    }
    
    /**
     * Builds the title as "当前位置", plus "：" and the name unless that name is blank or "我的家"; for
     * example, the name "人民广场" gives "当前位置：人民广场". The marker's "current_pos" extra lets
     * onExtraInfo tell it apart from station markers, which carry "index".
     */
    private void updateOverlayLocation() {
         String mTitle = "当前位置";
        if (!StringUtils.isBlank(locationName)
                && !"我的家".equals(locationName)) {
            mTitle += "：" + locationName;
        }

        final OverlayData marker = new OverlayData();
        marker.order = R.drawable.ic_my_location;
        // onAddressResolved assigns location before calling onLocateFinished(true), so it is
        // non-null on this path.
        marker.point = AppUtils.locationToBaiduPoint(location);
        marker.extras = new Bundle();
        marker.extras.putString("current_pos", "当前位置");
        marker.setTitleWindow(true, new WindowTitle(mTitle));
        mapOverlay.addMarker(marker);
        mapOverlay.selectOverlay(marker);
    }

    private void onLocationReady() {
    }
    
    final void startLocate() {
        if (DeviceUtil.isNetworkAvailable()) {
            // Message 0 is the one MyLocationHandler turns into a failed locate. onAddressResolved
            // and onDestroy remove it.
            Message msg=new Message();
            msg.what=0;
            showLocateDialog(msg);
            // The outcome arrives in locationCallback.onAddressResolved; without network, only the
            // toast below appears, with no dialog and no request.
            AbbusApplication.getInstance().getDbHelper()
                    .requestLocation(locationCallback);
        } else {
            UiHelper.showToastById(this, R.string.check_net_work);
        }
    }

    private void showLocateDialog(Message msg2) {
        locateDialog = dialogHelper.show(this, R.string.locate,
                R.string.locating, new LocateCancelListener(this), msg2);
    }

    /**
     * Reached from onAddressResolved or from MyLocationHandler on message 0. Both paths dismiss
     * the dialog and stop location updates before updating the screen; a failure also offers a
     * retry dialog.
     */
    public void onLocateFinished(boolean isSuccess) {
        dialogHelper.dismiss(locateDialog);
        AbbusApplication.getInstance().getDbHelper().stopLocation();
        if (isSuccess) {
            showLocateResult(true);
            onLocateSuccess();
        } else {
            showLocateResult(false);
            showLocateFailDialog();
        }
    }

    private void showLocateFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The "重新定位" button restarts locating through RelocateDialogListener; "取消" only closes the
        // dialog.
        builder.setMessage("当前位置定位失败，重新定位？")
                .setPositiveButton("取消", new CancelDialogListener(this))
                .setNegativeButton("重新定位", new RelocateDialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void onLocateSuccess() {
        searchNearby();
    }

    /**
     * Needs a stored location. A previous task, if any, is cancelled before the new one starts,
     * and the new task reports through NearbySearchTask.onResult.
     */
    private void searchNearby() {
        if (location != null) {
            if (nearbyTask != null) {
                nearbyTask.cancel(true);
            }
            AsyncTaskCallback<StationSearchResult> callback = new NearbySearchTask(
                    this, R.string.get_nearby_station, R.string.loading);
            nearbyTask = new NearbyStationSearchTask(callback, this.location, 1, 0);
            nearbyTask.execute();
        }
    }

    /**
     * Shows the network error and the failed-locate state, but no retry dialog.
     */
    public void onLocateError(Exception exception) {
        NetworkErrorHandler.showNetworkError(this, exception);
        showLocateResult(false);
    }

    /**
     * Markers are drawn before the list is rebuilt; both read the stationList that onResult has
     * just set.
     */
    public void onStationsResult() {
        showOverlays();
        showStationList();
        onLocationReady();
    }

    /**
     * Needs both a non-blank name and a location, otherwise only a failure toast is shown. The
     * longitude and latitude are converted with CoordinateConverter2 and sent as "x,y" text, for
     * example {"116.4","39.9"} becomes "116.4,39.9", with the name "当前位置". From the station-search
     * tab the result goes out as a broadcast; otherwise it is the activity result. Either way the
     * screen then finishes.
     */
    final void confirmLocation(){
        if(!StringUtils.isBlank(locationName)){
            if(this.location != null){
            Intent intent = new Intent();
            if(this.isFromStationSearch){
                intent.putExtra("name", "当前位置");
                CoordinateConverter2 converter = new CoordinateConverter2();
                final String[] gpsPoint = converter.convert(new double[] {
                        location.getLongitude(), location.getLatitude() });
                intent.putExtra("xy", gpsPoint[0]+","+gpsPoint[1]);
                intent.setAction("ACTION_REFRESH_LOCATON_SEARCH_MODE");
                sendBroadcast(intent);
            }else {
                intent.putExtra("name", "当前位置");
                CoordinateConverter2 converter = new CoordinateConverter2();
                final String[] gpsPoint = converter.convert(new double[] {
                        location.getLongitude(), location.getLatitude() });
                intent.putExtra("xy", gpsPoint[0]+","+gpsPoint[1]);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            }else{
                UiHelper.showToastById(this, R.string.locateFail);
            }
        }else{
            UiHelper.showToastById(this, R.string.locateFail);
        }
        
    }
    
    /**
     * position is zero-based into stationList.stations; marker "index" extras and
     * StationDistanceItem indexes both use that base, so map and list taps open the same entry.
     */
    void openStationDetail(int position) {
        Intent intent = new Intent(this, StationDetailActivity.class);
        intent.putExtra("com.draronia.abbusV2.STATION_INDEX", position);
        intent.putExtra("com.draronia.abbusV2.STATION_LIST", stationList);
        startActivity(intent);
    }

    private void showOverlays() {
        if (mapView != null) {
            overlays = buildOverlays();
            mapOverlay.addMarkers(overlays);
            refreshOverlays();
        }
    }

    /**
     * Returns an empty list when there are no stations. Each station's "a,b" location string is
     * converted, and the second converted value goes first into GeoPoint; both are scaled by
     * 1,000,000 and truncated to int, so 39.9 becomes 39900000. The first station gets the
     * watermark "1" and extra index 0. Type 0 uses the bus marker and any other type uses the
     * subway marker.
     */
    private List<OverlayData> buildOverlays() {
        final ArrayList<OverlayData> markers = new ArrayList<OverlayData>();
        if (!isStationListEmpty()) {
            int index = 0;
            for (Station station : stationList.stations) {
                final OverlayData marker = new OverlayData();
                index++;
                CoordinateConverter2 converter = new CoordinateConverter2();
                final double[] gpsPoint = converter.convert(station.location
                        .split(","));
                final GeoPoint point = new GeoPoint(
                        (int) (gpsPoint[1] * 1000000),
                        (int) (gpsPoint[0] * 1000000));
                marker.point = AppUtils.toBaiduPoint(point);
                marker.icon = UiHelper.createWatermarkBitmap(
                        this,
                        station.getType() == 0 ? R.drawable.map_marker_bus
                                : R.drawable.map_marker_subway,
                        String.valueOf(index));
                marker.extras = new Bundle();
                marker.extras.putInt("index", index - 1);
                marker.setTitleWindow(true, new WindowTitleSubTitleNarrow("站点：",
                        station.stationName,
                        R.drawable.icon_arrow_goto_statin_detail));
                markers.add(marker);
            }
            return markers;
        }
        return markers;
    }

    /**
     * An empty result shows locateFailLayout and hides the search row. Each item keeps its
     * position i in stationList.stations, so taps in a filtered list still resolve correctly. The
     * adapter is created once and refreshed on later results.
     */
    private void showStationList() {
        if(stationList.stations.isEmpty()){
            locateFailLayout.setVisibility(View.VISIBLE);
            searchInputLayout.setVisibility(View.INVISIBLE);
        }else{
            locateFailLayout.setVisibility(View.GONE);
            searchInputLayout.setVisibility(View.VISIBLE);
        }
        nearbyStations = new ArrayList<StationDistanceItem>();
        for (int i = 0; i < stationList.stations.size(); i++) {
            StationDistanceItem item = new StationDistanceItem(i,
                    stationList.stations.get(i), location);
            nearbyStations.add(item);
        }

        if (adapter == null) {
            adapter = new StationAdapter(this);
            adapter.refresh(nearbyStations );
            UiHelper.setupListView(textListView, adapter, itemClickListener );
        } else {
            adapter.refresh(nearbyStations);
        }
    }

    private boolean isStationListEmpty() {
        return stationList == null || ListUtils.isEmpty(stationList.stations);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Accepts either the standard OK code or the speech SDK's OK code. Request 300 comes from
        // onVoiceClick, and setting searchEdit's text runs the SearchTextWatcher filter.
        if ((resultCode == Activity.RESULT_OK || resultCode == QianyuUICommon.SR_RESULT_OK)) {
            switch (requestCode) {
            case 300:
                String str = voiceInput.parseResult(resultCode, intent );
                searchEdit.setText(str);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Loading-dialog task for the nearby search. A null result leaves stationList and the screen
     * unchanged, and cancelling the dialog does nothing here.
     */
    private final class NearbySearchTask extends AsyncTaskCallback<StationSearchResult> {

        public NearbySearchTask(Activity activity, int titleResId,
                int messageResId) {
            super(activity, titleResId, messageResId);
        }

        @Override
        protected void onResult(StationSearchResult result) {
            if (result != null) {
                stationList = result.list;
                onStationsResult();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

    }

    
    /**
     * Handles message 0 as a failed locate; as a field initializer it exists before onCreate
     * passes it to LocateDialogHelper.
     */
    final Handler        handler =new MyLocationHandler( this );
    
    
    View.OnTouchListener touchListener = new HideKeyboardTouchListener( this );
    
    /**
     * Only onAddressResolved reacts. The other two callbacks do nothing.
     */
    private class LocationCallback implements
            com.draronia.common.location.LocationCallback {

        @Override
        public void onLocationChanged(Location loc,
                LocationInfo locationInfo) {

        }

        /**
         * Message 0 is removed first, so the fallback failure cannot follow a real result. A
         * locate succeeds only when the address is non-null, its name is a configured local city
         * and loc is non-null; anything else counts as a failure even if a position came back.
         * location is assigned before onLocateFinished because showLocateResult and searchNearby
         * read it.
         */
        @Override
        public void onAddressResolved(Location loc, Address address) {
            handler.removeMessages(0);
            boolean isFound=address != null
                    && ABLocalCityConfig
                            .isLocateCityExist(address.getName())
                    && loc != null;
            if(isFound){
                location=loc;
                onLocateFinished(true);
            }else{
                onLocateFinished(false);
            }
        }

        @Override
        public void onLocationFailed() {
        }
    }

    private TextWatcher searchWatcher = new SearchTextWatcher( this );
    
    private AdapterView.OnItemClickListener itemClickListener = new StationItemClickListener( this );

    PanelItemListener actionBarListener=new ActionBarClickListener( this );


    /**
     * Keeps its own copy in items2, so showing filter results never changes nearbyStations, and
     * refresh(nearbyStations) restores the full list.
     */
    class StationAdapter extends ItemListAdapter<StationDistanceItem> {
        
        private Context context;
        private ArrayList<StationDistanceItem> items2 = new ArrayList<StationDistanceItem>();

        public StationAdapter(Context context) {
            super(context);
            this.context = context;
        }

        public void refresh(ArrayList<StationDistanceItem> stations) {
            items2.clear();
            items2.addAll(stations);
            setItems(items2);
            this.notifyDataSetChanged();
        }

        /**
         * Reuses rows through ViewHolder. The name becomes, for example, "X-公交站" when the line
         * count is 0 and "X-地铁站" otherwise, with the suffix in gray. With a query, sortLines
         * reorders the item's lines by that query, mutating the item, and the matches are shown in
         * red; without a query, getLineNames(true) is shown as is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            StationDistanceItem station = items2.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.panel_nearby_station_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String stationName = station.getStationName() + "-" + 
                    (station.getLineCount() == 0 ? "公交站" : "地铁站");
            UiHelper.highlightRegex(holder.nameView,Color.GRAY,  stationName, 
                    "-" + (station.getLineCount() == 0 ? "公交站" : "地铁站"));
            holder.meterView.setText(station.getDistanceText());
            if (TextUtils.isEmpty(searchText.trim())) {
                    holder.nearbyView.setText(station
                            .getLineNames(true));
            } else {
                station.sortLines(searchText.trim());
                UiHelper.highlightRegex(holder.nearbyView,Color.RED,  station
                        .getLineNames(false), searchText.trim());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView meterView;
            TextView nameView;
            TextView nearbyView;
            
            public ViewHolder(View view){
                meterView = (TextView) view.findViewById(R.id.tv_item_station_meter);
                nameView = (TextView) view.findViewById(R.id.tv_item_station_name);
                nearbyView = (TextView) view.findViewById(R.id.tv_item_nearby_station);
            }
        }

    }
    
}
