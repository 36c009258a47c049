/*
 * Loads discount coupons page by page for a city, category and keyword and adds them to a
 * DiscountAdapter. a() fetches the next page over HTTP and leaves the result or the exception in
 * fields. b() then adds that result to the adapter and reports it, or an empty list, to the
 * callback. The two methods share result, exception, page and pageCount, so b() reports whatever
 * the last a() call left behind.
 */
package com.draronia.abbus.discount;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abbus.adapter.LoadCallback;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.TypedList;
import com.draronia.abbus.types.Youhui;
import com.draronia.abbus.types.YouhuiList;

public class DiscountPageLoader extends com.b.a.b.a_2 {
	private LoadCallback<Youhui> callback;
	private Exception exception;
	private DiscountAdapter adapter;
	private String city;
	private String keyword;

	public DiscountPageLoader(Context context, ListAdapter adapter,
			int limit, LoadCallback<Youhui> callback, String city,
			String category, String key) {
		super(context, adapter, limit);

		// The adapter passed in must be a DiscountAdapter, or this cast throws ClassCastException.
		this.adapter = (DiscountAdapter) adapter;
		this.callback = callback;
		this.city = city;
		this.category = category;
		this.keyword = key;
	}

	private YouhuiList result;
	private int page = 1;
	private int pageSize = 10;

	private int pageCount = 1;
	private String category;

	@Override
	protected boolean a() {
		exception = null;
		result = null;
		try {
			// Once page passes pageCount, no request is made and result stays null, so b() reports
			// an empty list.
			if (page <= pageCount) {
				result = AbbusApplication.getInstance().getHttpRequester()
						.fetchBusCoupons(city, category, keyword, page, pageSize);
				pageCount = result.getTotalCount();
				page ++;
				pageCount = result.getTotalCount();
			} 
		} catch (Exception ex) {
			this.exception = ex;
		}
		// Returns true only when the fetch succeeded and page is still within pageCount; for
		// example, after page 1 with a total count of 1, page becomes 2, which is above 1, so this
		// returns false.
		return exception == null && page <= pageCount;
	}

	@Override
	protected void b() {
		if (result != null) {
			adapter.addItems(result.getYouhuiList());
		}
		adapter.notifyDataSetChanged();
		if (callback != null) {
			if (result != null) {
				callback.onLoadComplete(callback, result.getYouhuiList(), result.getPageIndex(), page, result.getTotalCount(), exception, null);
			} else {
				callback.onLoadComplete(callback, new TypedList<Youhui>(), 0, page, 0, exception, null);
			}
		}
	}
}
