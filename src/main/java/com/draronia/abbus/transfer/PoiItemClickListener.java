/*
 * Turns a tapped favorite row into a POI and opens it in the owning fragment. When isValidFavorite
 * returns true, it shows a three-second toast instead and opens nothing; icon type 0 gets the
 * home-address message and every other type gets the other-address message.
 */
package com.draronia.abbus.transfer;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;

class PoiItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final TransferFavoriteFragment owner;

	PoiItemClickListener(TransferFavoriteFragment transferfavoritefragment) {
		owner = transferfavoritefragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		FavoriteItem item = (FavoriteItem)((Adapter)adapterview.getAdapter()).getItem(i);
		if(owner.isValidFavorite(item))
		{
			if(item.getIconType() == 0)
			{
				UiHelper.showToastWithDuration((Context) owner.hostActivity, R.string.homeAddressNoInTheCity, 3000);
			} else
			{
				UiHelper.showToastWithDuration((Context) owner.hostActivity, R.string.otherAddressNoInTheCity, 3000);
			}
		} else
		{
			boolean flag = false;
			int type = 0;
			String s = item.getName();
			int j = item.getStationType();
			String s1 = item.getStation();
			// Icon types 0, 1 and 3 become a type-3 POI with station type 2, labelled by the item
			// name. An empty extra gives a blank, flagged name; otherwise the name is the item's
			// station.
			if (item.getIconType() == 3 || item.getIconType() == 0 || item.getIconType() == 1)
			{
				j = 2;
				s1 = item.getName();
				type = 3;
				if (com.draronia.abbus.self.FavoriteItem.isEmptyValue(item.getExtra())) {
					s = "";
					flag = true;
				} else {
					s = item.getStation();
					flag = false;
				}
			}
			// Other icon types keep the item's name, station type and station, with POI type 0 and
			// the station as the label.
			POI poi = new POI(s, item.getDescription(), j, item.getStation(), type);
			poi.setCustomLabel(s1);
			poi.setFlagged(flag);
			owner.openPoi(poi);
		}
	}
}
