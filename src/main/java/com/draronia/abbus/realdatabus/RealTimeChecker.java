/*
 * Each overload reports real-time bus support for one kind of list item: true only when the item
 * says it has real-time data and the offline data manager is in online search mode.
 */
package com.draronia.abbus.realdatabus;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.communityreport.NearbyLineData;
import com.draronia.abbus.station.LineListNode;
import com.draronia.abbus.transfer.TransferList;

/**
 * @类描述： 检查是否支持实时公交
 *
 */
public class RealTimeChecker {
	/**
	 * 是否支持实时公交
	 */
	public boolean isRealTimeAvailable(LineListNode lineListNode) {
		// The item flag is checked first, so the application singleton is reached only when that
		// flag is true.
		return lineListNode.hasRealTimeData() && AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}

	public boolean isRealTimeAvailable(NearbyLineData nearbyLineData) {
		return nearbyLineData.hasRealTimeData() && AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}
	
	public boolean isRealTimeAvailable(TransferList.BusClusterData dNode) {
		return dNode.hasRealTime() && AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode();
	}


}
