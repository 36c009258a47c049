/*
 * Lists coupons near the point in the "mapxy" extra, given as "x,y". CoordinateConverter2 turns it
 * into the two values sent to the server, along with the last city and a 1000 m radius.
 * NearbyDiscountPageLoader fetches the pages into the adapter and reports each one to
 * onLoadComplete, which only shows errors; a tap opens the detail screen with that coupon.
 */
package com.draronia.abbus.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.abbus.adapter.LoadCallback;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.TypedList;
import com.draronia.abbus.types.Youhui;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.NetworkErrorHandler;

/**
 * Coupons within 1000 m of the point given as "mapxy", page by page; a tap opens the coupon.
 */
public class NearbyDiscountListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LoadCallback<Youhui> {

	private NearbyDiscountAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_list);
		setTitle("附近优惠");
		addActionBarButton("home", R.drawable.icon_home_address);
		setOnActionClickListener(new ListDialogListener(this));
		// The string is split at commas; point[0] and point[1] go to the loader as strings.
		double[] point = new CoordinateConverter2().convert(getIntent().getStringExtra("mapxy").split(","));
		String city = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
		adapter = new NearbyDiscountAdapter(this);
		ListView list = (ListView) findViewById(android.R.id.list);
		// The list's adapter is the loader, which wraps the coupon adapter and uses a footer
		// layout for loading more.
		list.setAdapter(new NearbyDiscountPageLoader(this, adapter, R.layout.loadmore_listview_footer, this, city,
				String.valueOf(point[0]), String.valueOf(point[1]), "1000"));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NearbyDiscountDetailActivity.class);
		// The tapped position indexes the coupons held by the inner adapter.
		intent.putExtra("youhui", (Youhui) adapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void onLoadComplete(LoadCallback<Youhui> callback, TypedList<Youhui> items, int pageIndex, int nextPage,
			int total, Exception error, Object extra) {
		// Loaded pages need nothing here; only a failed load shows a network error.
		if (error != null) {
			NetworkErrorHandler.showNetworkError(this, error);
		}
	}
}
