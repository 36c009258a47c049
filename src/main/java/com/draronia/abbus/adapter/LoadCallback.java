package com.draronia.abbus.adapter;

import com.draronia.abbus.types.TypedList;
import com.draronia.common.types.ResultType;

/**
 * Hears of each page a paging list loader has loaded.
 */
public interface LoadCallback<T extends ResultType> {

	/**
	 * items is the page just loaded (empty when it failed), pageIndex the page the server says it
	 * sent, nextPage the page the loader asks for next, total the server's total count, error what
	 * went wrong or null, and extra is left for the loader's own data.
	 */
	void onLoadComplete(LoadCallback<T> callback, TypedList<T> items, int pageIndex, int nextPage,
			int total, Exception error, Object extra);
}
