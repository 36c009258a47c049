/*
 * Holds coupons in the order their pages arrive and shows each as a row with its title and
 * distance text. Pages come in through appendItems, which DiscountAdapter also uses.
 */
package com.draronia.abbus.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.TypedList;
import com.draronia.abbus.types.Youhui;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of coupons: title and distance.
 */
public class NearbyDiscountAdapter extends BaseAdapter {

	private final Context context;
	private final List<Youhui> items = new ArrayList<Youhui>();

	public NearbyDiscountAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Adds the page after the rows already held. It does not call notifyDataSetChanged, so the
	 * caller has to for the list to update.
	 */
	public void appendItems(TypedList<Youhui> page) {
		items.addAll(page);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row, or else inflates one without attaching it, since the list adds it
		// itself.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.list_item_discount, parent, false);
		Youhui youhui = items.get(position);
		((TextView) view.findViewById(R.id.title)).setText(youhui.getTitle());
		((TextView) view.findViewById(R.id.distance)).setText(youhui.getDistanceText());
		return view;
	}
}
