// Stands in for Handmark's PullToRefreshBase: the refresh listener type.
package com.handmark.pulltorefresh.library;

import android.view.View;

public abstract class PullToRefreshBase<T extends View> {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
