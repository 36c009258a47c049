/*
 * Finds stations near the device and lists them with distances. A refresh starts, at most once
 * while loadPending stays set, a location request plus a 30-second timeout; an address in a
 * supported city stores the location and launches NearbyStationSearchTask, whose callback fills
 * the adapter or shows the failure view. The loading overlay, failure view and list are toggled by
 * showLoading, hideLoading, showNoResult and showStations. The helper listener classes reach back
 * into this fragment through its package-private members, and a tapped station becomes a POI
 * passed to the hosting PoiSelectionHost activity.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.station.NearbyStationSearchTask;
import com.draronia.abbus.station.StationDistanceItem;
import com.draronia.abbus.station.StationList;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.Where;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.ItemListAdapter;

import java.util.ArrayList;

public class NearbyStationFragment extends BaseFragment implements POIProviderActivity.OnAddressSelectedListener {
    
    /**
     * Last location accepted in onAddressResolved; NearbyRetryTask reads it to decide whether the
     * timeout counts as a failure, and StationDistanceItem uses it for distances.
     */
    Location location;
    private View loadingView;
    private StationList stationList;                    
    private ArrayList<StationDistanceItem> nearbyStations;
    

    /**
     * Stays true until a refresh finds a network; a refresh without a network leaves it set, so a
     * later one can still load.
     */
    private boolean loadPending = true;
    /**
     * The running search, kept so a new search or the cancel button can cancel it.
     */
    NearbyStationSearchTask searchTask;
    /**
     * Carries the pending location timeout posted by startSearch.
     */
    private final Handler timeoutHandler = new Handler();
    private AdapterView.OnItemClickListener itemClickListener = new NearbyItemClickListener(this);

    private ListView listView;

    private NearbyStationAdapter adapter;

    private View failView;
    
    
    /**
     * The bundle is optional; with null no arguments are set.
     */
    public static NearbyStationFragment newInstance (Bundle bundle) {
        NearbyStationFragment fragment1 = new NearbyStationFragment();
        if (bundle != null) {
            fragment1.setArguments(bundle);
        }
        return fragment1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_nearby_station, null);      
        failView = view.findViewById(R.id.locateFailMsgLl);
        listView = (ListView) view.findViewById(R.id.lv_nearby_station);

        loadingView = view.findViewById(R.id.view_loading);
        
        // Must follow the findViewById calls, since bindListeners uses failView and listView.
        bindListeners();
        return view;
    }
    
    @Override
    public void onRefreshData() {
        loadIfNeeded();
    }

    private void bindListeners() {
        failView.setOnClickListener(new NearbyRefreshClickListener(this));
        listView.setOnTouchListener(new NearbyTouchListener(this));
    }
    
    /**
     * Example: the first refresh with a network clears loadPending and searches, and a second
     * refresh does nothing. With no network it shows a toast and the retry view on every call.
     */
    private void loadIfNeeded() {
        if (DeviceUtil.isNetworkAvailable()) {
            if (loadPending) {
                loadPending = false;
                startSearch();
            }
        } else {
            UiHelper.showToastById(getActivity(), R.string.check_net_work);
            showNoResult();
        }
    }
    
    /**
     * Each call restarts the flow: overlay on, failure view off, a fresh location request, and the
     * timeout reset.
     */
    final void startSearch() {
        showLoading();
        failView.setVisibility(View.GONE);
        AbbusApplication.getInstance().getDbHelper().requestLocation(new NearbyLocateListener());
        // give up after 30 seconds without a location
        timeoutHandler.removeCallbacksAndMessages(null);
        // The line above drops any earlier timeout, so repeated starts leave just one pending;
        // once location is set, the timer has no effect.
        timeoutHandler.postDelayed(new NearbyRetryTask(this), 30000);
    }
    
    /**
     * Common end of the location step for success, city rejection and timeout: location updates
     * are stopped first, then either the nearby search runs or the retry view appears.
     */
    public void onLocationResult(boolean found) {
        AbbusApplication.getInstance().getDbHelper().stopLocation();
        if (found) {
            searchNearby();
        } else {
            showNoResult();
        }
    }
    

    /**
     * Only onAddressResolved drives the flow; position updates are ignored, and a failure goes
     * straight to the retry view without stopping updates.
     */
    private class NearbyLocateListener implements LocationCallback {
        @Override
        public void onLocationChanged(Location location, LocationInfo status) {
        }

        @Override
        public void onAddressResolved(Location location, Address address) {
            // Accepted only when the address is present, its name is a city known to
            // ABLocalCityConfig, and the location is non-null; anything else counts as failure.
            boolean foundCity = (address != null
                    && ABLocalCityConfig.isLocateCityExist(address.getName()) && location != null);
            if (foundCity) {
                NearbyStationFragment.this.location = location;
                onLocationResult(true);
            } else {
                onLocationResult(false);
            }
        }

        @Override
        public void onLocationFailed() {
            showNoResult();
        }
    }  

    /**
     * Does nothing while location is null. Any previous task is cancelled, with interruption,
     * before a new one is created.
     */
    private void searchNearby() {
        if (location != null) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new NearbyStationSearchTask(
                    new NearbySearchCallback(getActivity(), R.string.get_nearby_station, R.string.loading), 
                    location, 1, 1);
            searchTask.execute();
        }
    }
    
    /**
     * Turns task outcomes into view changes; start does nothing and cancellation only hides the
     * overlay.
     */
    private class NearbySearchCallback implements TaskCallback2 {

        // the arguments are not used
        public NearbySearchCallback(Activity activity, int resId, int tip) {
        }
        
        @Override
        public void onTaskComplete(TaskCallback task, Object result, Exception e) {
            // Assumes the task result is a StationSearchResult or null; any other type throws
            // ClassCastException here.
            handleResult(task, (StationSearchResult) result, e);
        }
        
        @Override
        public void onTaskStart(TaskCallback task) {
        }
        
        @Override
        public void onTaskCancelled(TaskCallback2 task) {
            hideLoading();
        }
        
        public void handleResult(TaskCallback<StationSearchResult> task,
                StationSearchResult result, Exception e) {
            // Three outcomes: a result shows the stations and hides the overlay; no result with an
            // error shows the retry view; no result and no error only hides the overlay and leaves
            // the list as it was.
            if (result != null) {
                stationList = result.list;
                showStations();
                hideLoading();
            }
            
            if (e != null && result == null) {
               showNoResult();
            } else if (result == null) {
               hideLoading();
            }
        }
    }

    /**
     * Requires stationList to be set, as handleResult does just before. A non-empty list is
     * wrapped item by item, with index i and the current location, into nearbyStations; an empty
     * one shows the failure view with blank text and a no-result icon instead of the refresh
     * prompt.
     */
    private void showStations() {
        
        if (!stationList.stations.isEmpty()) {
            failView.setVisibility(View.GONE);
            nearbyStations = new ArrayList<StationDistanceItem>();

            for (int i = 0; i < stationList.stations.size(); i++) {
                StationDistanceItem item = new StationDistanceItem(i,
                        stationList.stations.get(i), location);
                nearbyStations.add(item);
            }

            // The adapter and the list wiring are created on the first non-empty result only;
            // later results just refresh the same adapter.
            if (adapter == null) {
                adapter = new NearbyStationAdapter(getActivity());
                adapter.refresh(nearbyStations);
                UiHelper.setupListView(listView, adapter, itemClickListener);
            } else {
                adapter.refresh(nearbyStations);
            }
        } else {
            failView.setVisibility(View.VISIBLE);
            TextView tv = (TextView)failView.findViewById(R.id.tv_no_result_msg);
            tv.setText("");
            tv.setCompoundDrawablesWithIntrinsicBounds(
                    null, tv.getResources().getDrawable(R.drawable.icon_my_location_noresult_1000), null, null);
        }
    }   

     
    /**
     * Keeps its own list of station items; refresh copies the given items into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    class NearbyStationAdapter extends ItemListAdapter<StationDistanceItem> {
        private Context context;
        private ArrayList<StationDistanceItem> stations = new ArrayList<StationDistanceItem>();

        public NearbyStationAdapter(Context context) {
            super(context);
            this.context = context;
        }

        public void refresh(ArrayList<StationDistanceItem> nearbyStations) {
            stations.clear();
            stations.addAll(nearbyStations);
            setItems(stations);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row gets a NearbyViewHolder stored as its tag, and a reused
            // row gets it back from that tag.
            StationDistanceItem item = stations.get(position);
            NearbyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_transfer_input_nearby, null);
                holder = new NearbyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NearbyViewHolder) convertView.getTag();
            }
            convertView.setBackgroundResource(R.drawable.bg_list_item_1);
            // A line count of 0 adds "-公交站" and any other count "-地铁站"; the same suffix is then
            // drawn grey. Example: a station named A with 0 lines shows "A-公交站" with the suffix in
            // grey.
            String name = item.getStationName() + "-" + (item.getLineCount() == 0 ? "公交站" : "地铁站");
            UiHelper.highlightRegex(holder.name, Color.GRAY, name, "-" + (item.getLineCount() == 0 ? "公交站" : "地铁站"));
            holder.distance.setText(item.getDistanceText());
            holder.station.setText(item.getLineNames(true));

            return convertView;
            
        }
        
        private class NearbyViewHolder {
            TextView distance;
            TextView name;
            TextView station;
            

            public NearbyViewHolder(View rowView) {
                distance = (TextView) rowView.findViewById(R.id.tv_item_station_meter);
                name = (TextView) rowView.findViewById(R.id.tv_item_station_name);
                station = (TextView) rowView.findViewById(R.id.tv_item_nearby_station);
            }
        }
        
    }
    
    /**
     * The host activity must implement PoiSelectionHost, or the cast throws ClassCastException.
     */
    void openStation(POI poi) {
        PoiSelectionHost host = (PoiSelectionHost) getActivity();
        host.select(poi, new Where("from_nearyby_fragment"));
    }
    
    /**
     * Skipped when getActivity() is null, because the icon lookup below goes through it.
     */
    final void showNoResult() {
        if (getActivity() != null) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            TextView tv = (TextView)failView.findViewById(R.id.tv_no_result_msg);
            tv.setText(R.string.transfer_click_screen_to_refresh);

            tv.setCompoundDrawablesWithIntrinsicBounds(
                    null, getActivity().getResources().getDrawable(R.drawable.icon_journey_report_record_click_refresh), null, null);
        }
    }
    
    /**
     * Each call attaches a new cancel listener to the overlay's delete icon.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        ImageView cancelBn = (ImageView) loadingView.findViewById(R.id.ic_delete);
        cancelBn.setOnClickListener(new NearbyClearClickListener(this));
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

}
