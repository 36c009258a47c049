/*
 * Panel listener that opens the offline download manager only when the selected item's name equals
 * the first entry of itemNames; matching is by name, not by position.
 */
package com.draronia.abbus.self;

import com.draronia.common.widget.PanelItemListener;

/*
* 跳转到离线下载列表。
*/
class OfflineDataListener implements PanelItemListener {

	OfflineDataListener(OfflineDataActivity paramOfflineDataActivity) {
		this.activity = paramOfflineDataActivity;
	}

	public void onItemSelected(String paramString, int paramInt) {
		if (this.activity.itemNames[0].equals(paramString))
			this.activity.gotoOfflineDataDownloadManagerActivity();
	}

	final OfflineDataActivity activity;
}
