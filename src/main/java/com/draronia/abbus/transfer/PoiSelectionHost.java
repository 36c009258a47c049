// Stands in for the missing interface of the screens that host the place lists (history, favourites, nearby).
package com.draronia.abbus.transfer;

import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.Where;

public interface PoiSelectionHost {
	void select(POI poi, Where where);
}
