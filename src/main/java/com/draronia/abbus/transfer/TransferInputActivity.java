/*
 * Screen for entering one end of a transfer, either the start or the end. readStartOrEnd takes
 * that side and its initial POI from the launching intent. createContent, restoreInitialPoi,
 * updateHint and createPickerFragment all branch on that side. Typed text, picked locations and
 * button clicks all end in selectPoi. Offline data receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.picker.LocationPickResult;
import com.draronia.abbus.map.LocationPickerFragment;
import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;

public class TransferInputActivity extends POIProviderActivity implements AdapterView.OnItemClickListener, LocationPickerFragment.OnAddressPickedListener {
   
    /**
     * True only when the intent extra "transferFromStartOrEnd" equals 1. It stays false when the
     * extra is missing, so the screen then acts as the end side.
     */
    private boolean isFromStart;
    private POI startPoi;
    private POI endPoi;
    /**
     * Its registerReceivers call in onCreate is paired with unregisterReceivers in onDestroy, and
     * the two must stay together.
     */
    protected OfflineDataReceiverRegistry offlineDataLoader = new OfflineDataReceiverRegistry(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        offlineDataLoader.registerReceivers();
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after super.initData and sets isFromStart and the initial POI that the later hooks
        // of this class read.
        readStartOrEnd();
    }
    
    

    @Override
	protected void createContent() {
    	String cityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		// The start side lists favorite POIs for the last city. The end side lists POIs from a
		// cursor in the current online or offline mode. Both calls pass -1.
		if (isFromStart) {
		    this.historyData = TransferTab.loadFavoritePois(cityName, -1);
		} else {
		    this.historyData = TransferTab.loadPoisFromCursor(isOnlineMode(), cityName, -1);
		}
	}

    @Override
    protected void onDestroy() {
    	offlineDataLoader.unregisterReceivers();
        super.onDestroy();
    }

    private void readStartOrEnd() {
        if (getIntent().hasExtra("transferFromStartOrEnd")) {
            int startOrEnd = getIntent().getIntExtra("transferFromStartOrEnd", 0);
            // A value of 1 reads the "start" parcelable. Any other value, such as 2, reads "end".
            if (startOrEnd == 1) {
                this.startPoi = (POI) getIntent().getParcelableExtra("start");
            } else {
                this.endPoi = (POI) getIntent().getParcelableExtra("end");
            }
            this.isFromStart = startOrEnd == 1;
        }
    }



    @Override
    protected void restoreInitialPoi() {
        super.restoreInitialPoi();
        // The start POI wins if both are set. The cursor is placed after the name, so for a
        // 5-character name the selection is 5 and typing appends.
        if (this.startPoi != null && !TextUtils.isEmpty(this.startPoi.getName())) {
            setPoiText(this.searchInput, this.startPoi);
            this.searchInput.setSelection(this.startPoi.getName().length());
        } else if (this.endPoi != null && !TextUtils.isEmpty(this.endPoi.getName())) {
            setPoiText(this.searchInput, this.endPoi);
            this.searchInput.setSelection(this.endPoi.getName().length());
        }
    }

    @Override
    public void onLocationPicked(LocationPickResult result) {
        // A failed pick only shows its message. A successful one is selected like a list choice.
        if (result.isFailed()) {
            UiHelper.showToast(this, result.getMessage());
        } else {
            selectPoi(result.getPoi());
        }
    }

    @Override
    protected void onTextChanged(Editable s) {
        // When handleSpecialInput consumes the text, no suggestion request is made.
        if (!handleSpecialInput(s.toString())) {
            this.suggestionFetcher.requestSuggestions(s.toString(), isOnlineMode());
        }
    }

    @Override
    protected void onQueryChanged(String query) {
        // An empty query also hides the secondary button. A non-empty query does not change the
        // secondary button.
        if (TextUtils.isEmpty(query)) {
            this.clearButton.setVisibility(View.GONE);
            this.emptyHint.setVisibility(View.VISIBLE);
            this.actionButton.setVisibility(View.GONE);
            this.secondaryButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
            this.emptyHint.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateHint() {
    	// The start or end hint appears only in online search mode for a city with coordinates.
    	// Otherwise the hint asks for a bus stop name.
    	boolean castEnable = AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
        if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode() && castEnable) {
            if (this.isFromStart) {
                this.searchInput.setHint(R.string.start);
            } else {
                this.searchInput.setHint(R.string.end);
            }
        } else {
            this.searchInput.setHint("请输入公交站点名称");
        }
    }

    private void setPoiText(EditText input, POI poi) {
        TransferInputHelper.setPoiText(input, poi);
    }

    @Override
    protected BaseFragment createPickerFragment() {
        Bundle bundle = new Bundle();
        // The map marker icon matches the side being edited.
        bundle.putInt("", this.isFromStart ? R.drawable.ic_self_map_start : R.drawable.ic_self_map_end);
        return LocationPickerFragment.newInstance(bundle);
    }

    public TransferHistoryFragment getHistoryHelper() {
        return this.historyFragment;
    }

    @Override
    protected boolean isOnlineMode() {
        return AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
    }

    @Override
    public void onClick(View view) {

        // Blank input shows a prompt naming the start or end, then returns before the keyboard is
        // hidden or anything is selected.
        if (TextUtils.isEmpty(this.searchInput.getText().toString())) {
            UiHelper.showToast(this, "请输入" + (this.isFromStart ? "起点" : "终点") + "名称");
            return;
        }
        UiHelper.hideKeyboard(this);
        String name = this.searchInput.getText().toString(); 
        // The raw typed text becomes a POI name, with an empty string and 0 for the other
        // constructor arguments.
        POI poi = new POI(name, "", 0);
        selectPoi(poi);
    }

    // 1 marks the start point, 2 the end point
    @Override
    protected void addLaunchExtras(Intent intent) {
        // readStartOrEnd treats 1 as the start and any other value as the end, so an instance of
        // this class launched with this extra edits the same side.
        int i;
        String str = "transferFromStartOrEnd";
        if (this.isFromStart) {
            i = 1;
        } else {
            i = 2;
        }
        intent.putExtra(str, i);
    }

}
