/*
 * List adapter for place suggestions typed by the user. requestSuggestions cancels any running
 * lookup and starts a SuggestTask whose result goes to the callback given at construction, not to
 * this adapter. POIs reach the adapter only when something calls setPois, which swaps the list and
 * refreshes the view; clearPois empties it. Row text depends on the app-wide search mode, so the
 * same list can render differently after the mode changes.
 */
package com.draronia.abbus.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class PoiSuggestAdapter extends BaseAdapter {
    private List<POI> pois = new ArrayList<POI>();
    private SuggestTask suggestTask;

    private TaskCallback<CueWordStationList> callback;

    public PoiSuggestAdapter(TaskCallback<CueWordStationList> callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; a recycled row is reused and its
        // text overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) AbbusApplication.getInstance().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.simple_list_item_suggestword, null);
        }
        POI poi = (POI) getItem(position);
        // The POI is stored as the row's tag so it can be read back from the view alone.
        view.setTag(poi);
        // In search mode 1 only the name is shown; otherwise a stop-type label from UiHelper is
        // appended.
        if (isOfflineMode()) {
            ((TextView) view.findViewById(R.id.textItem)).setText(poi.getName());
        } else {
            ((TextView) view.findViewById(R.id.textItem)).setText(poi.getName() + UiHelper.getStopTypeLabel(poi.getType()));
        }
        return view;
    }

    private boolean hasNetworkAccess() {
        // Having city coordinates is treated as network access; connectivity itself is not
        // queried.
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    boolean isOfflineMode() {
        // Mode 1 is the value SearchModeSwitchListener writes when its switch is turned off.
        return 1 == AbbusApplication.getInstance().getOfflineDataManager().getSearchMode();
    }

    public void requestSuggestions(String keyWord, boolean validCity) {
        String defaultCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();

        // The previous task is cancelled first so an older, slower lookup cannot deliver results
        // for an outdated keyword.
        cancelPendingRequest();
        // The branches differ only in the search type passed, "3" with coordinates and "5"
        // without; validCity picks the lookup backend inside the task.
        if (hasNetworkAccess()) {//有网络的时候
            suggestTask = new SuggestTask(callback, defaultCity, keyWord, "3", validCity);
            suggestTask.execute();
        } else {//无网络的时候
            suggestTask = new SuggestTask(callback, defaultCity, keyWord, "5", validCity);
            suggestTask.execute();
        }
    }

    public void clearPois() {
        pois.clear();
        notifyDataSetChanged();
    }

    /**
     * The backing list becomes the caller's list by reference, so later changes to that list show
     * in the adapter; the old list is cleared first.
     */
    public void setPois(List<POI> list) {
        if (pois != null) {
            pois.clear();
        }

        pois = list;
        notifyDataSetChanged();
    }

    private void cancelPendingRequest() {
        // The reference is dropped only when a cancel is issued, so a finished task stays
        // referenced until the next request.
        if (suggestTask != null && !suggestTask.isCancelled()) {
            suggestTask.cancel(true);
            suggestTask = null;
        }
    }

    /**
     * Background lookup whose doExecute result is the suggestion list for the callback passed to
     * BaseTask.
     */
    private class SuggestTask extends BaseTask {
        private String searchType;
        private String city;
        private String keyword;
        private boolean useSearchApi;

        @Override
        protected Object doExecute() throws ServiceException {
            return fetchSuggestion();
        }

        public SuggestTask(TaskCallback<CueWordStationList> callback, String city, String keyword, String searchType, boolean use2) {
            super(callback);
            this.city = city;
            this.keyword = keyword;
            this.searchType = searchType;
            useSearchApi = use2;
        }

        protected CueWordStationList fetchSuggestion() throws ServiceException {
            // With useSearchApi set, city, keyword and search type go to the HTTP requester;
            // otherwise only the keyword goes to getOseInstance(), and city and type are ignored.
            if (useSearchApi) {
                return AbbusApplication.getInstance().getHttpRequester().fetchCueWords(city, keyword, searchType);
            } else {
                return AbbusApplication.getInstance().getOseInstance().associateStations(keyword);
            }
        }
    }
}
