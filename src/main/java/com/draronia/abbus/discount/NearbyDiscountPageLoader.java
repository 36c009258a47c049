/*
 * Nearby counterpart of the discount page loader: it adds a search radius and calls
 * fetchNearbyCoupons. a() fetches the next page and records the result or the exception, and b()
 * appends that result to a NearbyDiscountAdapter and reports it to the callback. The fields page,
 * pageCount, result and exception carry state from a() to b(). Each call to a() clears result and
 * exception first, so b() never sees data from an earlier page.
 */
package com.draronia.abbus.discount;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abbus.adapter.LoadCallback;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.TypedList;
import com.draronia.abbus.types.Youhui;
import com.draronia.abbus.types.YouhuiList;

public class NearbyDiscountPageLoader extends com.b.a.b.a_2 {
	private LoadCallback<Youhui> callback;
	private Exception exception;
	private NearbyDiscountAdapter adapter;
	/**
	 * This default is always replaced by the constructor's city argument, even when that argument
	 * is null.
	 */
	private String city = "北京";
	private String keyword;

	public NearbyDiscountPageLoader(Context context, ListAdapter adapter,
			int limit, LoadCallback<Youhui> callback, String city, String category,
			String key, String radius) {
		super(context, adapter, limit);

		// The adapter must be a NearbyDiscountAdapter, or this cast throws ClassCastException.
		this.adapter = (NearbyDiscountAdapter) adapter;
		this.callback = callback;
		this.city = city;
		this.category = category;
		this.keyword = key;
		this.radius = radius;
	}

	private YouhuiList result;
	private int page = 1;
	private int pageSize = 10;

	private int pageCount = 1;
	private String category;
	/**
	 * Like city, this default is always overwritten by the constructor's radius argument.
	 */
	private String radius = "1000";

	@Override
	protected boolean a() {
		exception = null;
		result = null;
		try {
			if (page <= pageCount) {
				result = AbbusApplication.getInstance().getHttpRequester().fetchNearbyCoupons(city, category, keyword, radius, page, pageSize);
				pageCount = result.getTotalCount();
				page ++;
				pageCount = result.getTotalCount();
			} 
		} catch (Exception ex) {
			this.exception = ex;
		}
		// For example, with a total count of 3 and page 3 just fetched, page becomes 4 and this
		// returns false.
		return exception == null && page <= pageCount;
	}

	@Override
	protected void b() {
		if (result != null) {
			adapter.appendItems(result.getYouhuiList());
		}
		adapter.notifyDataSetChanged();
		
		if(result != null){
			callback.onLoadComplete(callback, result.getYouhuiList(), result.getPageIndex(), page, result.getTotalCount(), exception, null);
		}else{
			// On a failed or skipped fetch, the callback gets an empty list with page index 0 and
			// total 0, along with any exception.
			callback.onLoadComplete(callback, new TypedList<Youhui>(), 0, page, 0, exception, null);
		}
	}
}
