// Stands in for an endless list adapter: a pending row at the end loads the next page in the background.
package com.b.a.b;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.b.a.adapter.WrappedListAdapter;

public abstract class a_2 extends WrappedListAdapter {
	private final Context context;
	private final int pendingResource;
	private View pendingView;
	private boolean keepOnAppending = true;
	private boolean loading;

	public a_2(Context context, ListAdapter wrapped, int pendingResource) {
		super(wrapped);
		this.context = context;
		this.pendingResource = pendingResource;
	}

	/**
	 * Loads the next page; runs in the background. Returns whether more pages follow.
	 */
	protected abstract boolean a() throws Exception;

	/**
	 * Adds the page loaded by a() to the wrapped adapter; runs on the main thread.
	 */
	protected abstract void b();

	private boolean isPending(int position) {
		return keepOnAppending && position == super.getCount();
	}

	@Override
	public int getCount() {
		return super.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	@Override
	public Object getItem(int position) {
		return isPending(position) ? null : super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPending(position) ? -1 : super.getItemId(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPending(position) && super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPending(position)) {
			return super.getView(position, convertView, parent);
		}
		if (pendingView == null) {
			pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
		}
		if (!loading) {
			loading = true;
			new PageTask().execute();
		}
		return pendingView;
	}

	private class PageTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return a();
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			loading = false;
			keepOnAppending = more;
			b();
			notifyDataSetChanged();
		}
	}
}
