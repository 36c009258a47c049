// Stands in for the EaseMob demo's ExpressionAdapter: a grid of emoji drawables, each item its drawable name.
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, List<String> names) {
		super(context, 0, names);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
		Context context = getContext();
		view.setImageResource(context.getResources().getIdentifier(getItem(position), "drawable", context.getPackageName()));
		return view;
	}
}
