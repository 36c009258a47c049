/*
 * Panel item listener that opens the activity's search mode only for the item tagged "submit";
 * other tags, and a null tag, are ignored.
 */
package com.draronia.abbus.offlinedata;

import com.draronia.common.widget.PanelItemListener;

class SubmitListener implements PanelItemListener {

    final OfflineDataDownloadManagerActivity activity;
    SubmitListener(OfflineDataDownloadManagerActivity offlineDataDownloadManagerActivity){
    	this.activity = offlineDataDownloadManagerActivity;
    }

    @Override
    public void onItemSelected(String itemTag, int itemIndex) {
        if("submit".equals(itemTag)){
            activity.openSearchMode();
        }
    }

};
