package com.draronia.abbus.transfer;

import com.draronia.abbus.types.POI;
import com.draronia.abbus.types.Where;

/**
 * The screens that host the place lists (history, favourites, nearby).
 */
public interface PoiSelectionHost {
	void select(POI poi, Where where);
}
