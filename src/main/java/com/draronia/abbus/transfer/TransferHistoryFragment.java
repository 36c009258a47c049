/*
 * Shows recent transfer search places as a tappable list, optionally headed by a current-location
 * row and followed by a clear-all row. onCreateView reads the history and the force_online flag
 * from the arguments and builds the views, then loadData filters the history into the static
 * displayList, wraps it in HistoryAdapter inside a MergeAdapter, and may start a location request.
 * When that request resolves to a supported city, currentAddress is stored and the merge adapter
 * is rebuilt so the location row can appear. Taps go through HistoryItemClickListener3 back to
 * onPoiSelected and the PoiSelectionHost activity.
 */
package com.draronia.abbus.transfer;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.Where;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.MergeAdapter;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferHistoryFragment extends BaseFragment implements POIProviderActivity.OnAddressSelectedListener {

    private ListView listView;
    private TextView emptyView;
    Address currentAddress;
    private View locationView;
    private View clearView;
    private TextView clearText;
    private Activity activity;
    private boolean forceOnline = false;
    /**
     * Static, so the value from the latest newInstance call with a bundle applies to every
     * instance; it starts at 1 and a null bundle leaves it unchanged. Value 2 hides the location
     * row and filters the history.
     */
    private static int dataType = 1;
    
    /**
     * Static lists shared by all instances; displayList is what HistoryAdapter shows, and it is
     * cleared and refilled rather than replaced.
     */
    private static ArrayList<POI> historyData;
    private static ArrayList<POI> displayList = new ArrayList<POI>();
    private HistoryAdapter adapter;
    private MergeAdapter mergeAdapter;
    
    public static TransferHistoryFragment newInstance (Bundle bundle) {
        TransferHistoryFragment fragment = new TransferHistoryFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
            // Bundle.getInt gives 0 when control_fav_data_type is absent.
            dataType = bundle.getInt("control_fav_data_type");
        }
        return fragment;
    }

    @Override
    public void onRefreshData() {

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Arguments are required, since getArguments() is dereferenced without a null check; the
        // history list itself may be null, which buildHistoryList accepts.
        historyData = getArguments().getParcelableArrayList(
                "TRANSFER_HISTORY_DATA");
        if (getArguments().containsKey("force_online")) {
            forceOnline = getArguments().getBoolean("force_online");
        }
        View view = inflater.inflate(R.layout.transfer_input_history_fragment, container, false);
        // Views must exist before loadData, since buildHistoryList and setupAdapter touch
        // listView, clearView and emptyView.
        initViews(view);
        loadData();
        return view;
    }
    
    public void loadData() {
        buildHistoryList();
        setupAdapter();
        // A location is requested only when needsLocation is false, that is when city coordinates
        // are loaded and online search is enabled.
        if (!needsLocation()) {
            requestLocation();
        }
    }
    
    private void initViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        // The header and clear rows are inflated separately and tagged so
        // HistoryItemClickListener3 can tell them from history rows.
        locationView = activity.getLayoutInflater().inflate(R.layout.transfer_input_history_current_location, null, false);
        locationView.setTag("locationTag");
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnTouchListener(new HistoryTouchListener(this));
        listView.setOnItemClickListener(new HistoryItemClickListener3(this));
        
        clearView = activity.getLayoutInflater().inflate(R.layout.list_item_clear_history, null, false);
        clearView.setBackgroundResource(R.drawable.bg_list_item_1);
        clearText = (TextView) clearView.findViewById(R.id.list_item);
        clearText.setText("清空所有历史");
        clearText.setGravity(Gravity.CENTER);
        clearView.setTag("clearTag");
    }
    
    void onPoiSelected(POI poi) {
        ((PoiSelectionHost) activity).select(poi, new Where("from_history_fragment"));
    }
    
    /**
     * Requires a non-null address; its location is converted with CoordinateConverter2 before the
     * POI is built.
     */
    POI addressToPoi (Address address) {
        CoordinateConverter2 converter = new CoordinateConverter2();
        return  new POI(address.getFormattedAddress(),
                converter.convert(address.getLocation()),
                2, 2);
    }
    

    /**
     * Clears displayList in place and refills it, so a new HistoryAdapter over the same list
     * starts from fresh data; listView is made visible only when there was something to clear.
     */
    private void buildHistoryList() {
        if (displayList != null && displayList.size() > 0) {
            displayList.clear();
            listView.setVisibility(View.VISIBLE);
        }
        if (historyData != null && historyData.size() > 0) {
            displayList.addAll(filterHistory(historyData));
        }

        adapter = new HistoryAdapter(displayList);
    }
    
    /**
     * Builds a new MergeAdapter on each call, so calling it again after a location fix replaces
     * the rows in this order: optional location row, history rows, then the clear row, or with
     * force_online a disabled row whose text is hidden.
     */
    private void setupAdapter() {
        mergeAdapter = new MergeAdapter();
        if (shouldShowLocation()) {
            mergeAdapter.addView(locationView, true);
        }
        mergeAdapter.addAdapter(adapter);
        if (!forceOnline) {
            mergeAdapter.addView(clearView, true);
        } else {
            View clearButtonView = activity.getLayoutInflater().inflate(R.layout.list_item_clear_history, null, false);
            clearButtonView.findViewById(R.id.list_item).setVisibility(View.GONE);
            mergeAdapter.addView(clearButtonView, false);
        }
        
        // Uses displayList after filtering: any entries show the clear row, none shows the
        // empty-state view.
        if (displayList != null && displayList.size() > 0) {
            showClearButton();
        } else {
            showEmptyState();
        }
        
        listView.setAdapter(mergeAdapter);
    }

    private boolean shouldShowLocation() {
        // All four must hold: the weather manager reports a located state, an address has been
        // resolved, online mode is on, and dataType is not 2.
        return isLocationReady() && currentAddress != null && isOnlineEnabled() && dataType != 2;
    }
    
    private boolean isLocationReady() {
        return AbbusApplication.getInstance().getWeatherManager().isLocated();
    }
    
    /**
     * Works on a copy, so the caller's list is untouched. Capped at 20: for 35 entries only
     * indices 0 to 19 are returned, as a subList view of the copy.
     */
    public List<POI> filterHistory(ArrayList<POI> items) {
        
        ArrayList<POI> l = new ArrayList<POI>();
        l.addAll(items);
        
        // data type 2 keeps only the entries that are not of the other type
        if (dataType == 2) {
            removeUnavailable(l);           
        } 
                
        if (l != null && l.size() > 20) {
            return l.subList(0, 20);
        }
        return l;
    }
    
    /**
     * Removes every item whose isOtherType() is false through the iterator, so only items
     * returning true remain; a null list is ignored.
     */
    private void removeUnavailable(ArrayList<POI> items) {
        if (items != null) {
            for (Iterator<POI> iter = items.iterator(); iter.hasNext();) {
                if  (!iter.next().isOtherType()) {
                    iter.remove();
                }
            }
        }
    }
    
    
    @Override
    public void onPause() {
        // Ends any location request started by this fragment when it pauses.
        AbbusApplication.getInstance().getDbHelper().stopLocation();
        super.onPause();
    }
    
    public void deleteHistoryItem(long id) {
        AbbusApplication.getInstance().getBusDataManager().deleteTransfer(id);
        refreshList();
    }
    
    /**
     * Deletes every stored transfer for the current user id, then empties the shown list before
     * refreshing.
     */
    public void clearHistory() {
        AbbusApplication.getInstance().getBusDataManager().clearTransfers(AbbusApplication.getInstance().getFavoriteManager().getUserId());
        displayList.clear();
        refreshList();
    }
    
    public void refreshList() {
        showEmptyState();
        adapter.setItems(displayList);
        mergeAdapter.notifyDataSetChanged();
    }
    
    private void requestLocation() {
        // Without a network only a toast appears and currentAddress keeps its old value.
        if (DeviceUtil.isNetworkAvailable()) {
            AbbusApplication.getInstance().getDbHelper().requestLocation(new LocateListener());
        } else {
            UiHelper.showToastById(getActivity(), R.string.check_net_work);
        }
    }
    
    /**
     * Only a resolved address in a city known to ABLocalCityConfig has an effect; failures and
     * position updates leave the list as it is.
     */
    private class LocateListener implements LocationCallback {
        @Override
        public void onLocationChanged(Location location, LocationInfo status) {
        }
        
        @Override
        public void onAddressResolved(Location location, Address address) {
            boolean foundCity = (address != null && ABLocalCityConfig.isLocateCityExist(address.getName()) && location != null);
            if (foundCity) {
                currentAddress =  address;
                updateLocation(true);
            } 
        }
        
        @Override
        public void onLocationFailed() {
        }
    };
    
    /**
     * Location updates are stopped first; on success the merge adapter is rebuilt so
     * shouldShowLocation can now add the location row.
     */
    public void updateLocation (boolean found) {
        AbbusApplication.getInstance().getDbHelper().stopLocation();
        
        if (found) {
            setupAdapter();
        }
    }
    
    private void showEmptyState() {
        clearView.setVisibility(View.GONE);
        clearText.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    
    private void showClearButton() {
        clearView.setVisibility(View.VISIBLE);
        clearText.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    final void openLocationSettings() {
        UiHelper.hideKeyboard(getActivity());
    }


    /**
     * Adapter over the list it is given, which it holds without copying; getItemId returns the
     * position.
     */
    public class HistoryAdapter extends BaseAdapter {
        private List<POI> items;
        /**
         * Captured once at construction from isOnlineEnabled, while getTypeLabel checks online
         * mode on every call.
         */
        private boolean showLabel = false;

        public HistoryAdapter (List<POI> list) {
            items = list;
            showLabel = isOnlineEnabled();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           // Rows reuse a HistoryViewHolder kept in the view's tag; every row gets the history
           // icon, and the line detail is visible only when showLabel is set.
           POI item =  items.get(position);
           HistoryViewHolder historyHolder;
           if (convertView == null) {
               convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_transer_favorite, null);
               historyHolder = new HistoryViewHolder(convertView);
               convertView.setTag(historyHolder);
           } else {
               historyHolder = (HistoryViewHolder) convertView.getTag();
           }
           
           convertView.setBackgroundResource(R.drawable.bg_list_item_1);
           
           historyHolder.icon.setImageResource(R.drawable.icon_history);  
           historyHolder.name.setText(item.getName());
           historyHolder.type.setText(getTypeLabel(item.getType()));
           historyHolder.station.setVisibility(showLabel ? View.VISIBLE : View.GONE);
           historyHolder.station.setText(item.getLineDetail());
           
           return convertView;
        }
        
        /**
         * A suffix appears only in online mode: type 0 gives "-公交站", 1 gives "-地铁站", and any other
         * type, or offline mode, an empty string.
         */
        private String getTypeLabel(int type) {
            if (isOnlineEnabled()) {                
                if (type == 0) {
                    return "-公交站";
                } else if (1 == type) {
                    return "-地铁站";
                }
            }
            return "";
        }

        /**
         * The list held so far is cleared in place before the new one is taken, so anything still
         * holding that old list sees it emptied.
         */
        public void setItems(List<POI> items) {
            if (this.items != null) {
                this.items.clear();
            }
            this.items = items;
            notifyDataSetChanged();
        }
        
        private class HistoryViewHolder {
            ImageView icon;
            TextView name;
            TextView type;
            TextView station;

            public HistoryViewHolder(View rowView) {
                icon = (ImageView) rowView.findViewById(R.id.ivFlagView);
                name = (TextView) rowView.findViewById(R.id.tvLineName);
                type = (TextView) rowView.findViewById(R.id.tvLineType);
                station = (TextView) rowView.findViewById(R.id.tvLineStation);
            }

        }

    }
    
     
    private boolean needsLocation() {
        // True when city coordinates are missing or online mode is off; loadData requests a
        // location only when this is false.
        return !isCityLoaded() || !isOnlineEnabled();
    }
    
    private boolean isCityLoaded() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }
    
    private boolean isOnlineEnabled() {
        // force_online from the arguments turns this on even when the offline manager is not in
        // online search mode.
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() || forceOnline;
    }

}
