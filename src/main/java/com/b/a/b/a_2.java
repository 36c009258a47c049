// Stands in for cwac EndlessAdapter: a wrapped list that loads its next page when the row after the last item shows.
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
	private boolean keepOnAppending = true;
	private boolean loading;

	public a_2(Context context, ListAdapter wrapped, int pendingResource) {
		super(wrapped);
		this.context = context;
		this.pendingResource = pendingResource;
	}

	/** Fetches the next page off the main thread; false when no page follows. */
	protected abstract boolean a() throws Exception;

	/** Adds the fetched page to the wrapped adapter, on the main thread. */
	protected abstract void b();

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
		return position == super.getCount() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	@Override
	public Object getItem(int position) {
		return position == super.getCount() ? null : super.getItem(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return position != super.getCount() && super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position != super.getCount()) {
			return super.getView(position, convertView, parent);
		}
		if (!loading) {
			loading = true;
			new AppendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return LayoutInflater.from(context).inflate(pendingResource, parent, false);
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {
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
			keepOnAppending = more;
			b();
			loading = false;
			notifyDataSetChanged();
		}
	}
}
