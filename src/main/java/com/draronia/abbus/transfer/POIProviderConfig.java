package com.draronia.abbus.transfer;

import java.io.Serializable;

/**
 * Settings of the place picker (POIProviderActivity), handed over as extra "TranfserInputConfig".
 */
public class POIProviderConfig implements Serializable {
	/** Handed to the history and favourite lists as their data type; 2 lists stations only. */
	public int mode = 1;
	public boolean showHistory = true;
	public boolean showNearbyTab = true;
	public boolean enableMapPick = true;
	public boolean showCurrentLocation = true;
	/** False lets the lists follow the search mode instead of forcing online entries. */
	public boolean onlineEnabled = true;
	public boolean settingHome;
	public boolean reminderMode;
}
