/*
 * Shows a coupon's businesses on a map. The coupon comes as the "youhui" parcel, each business
 * becomes a marker, and the map centres on the business at the "index" extra, or at index 0 when
 * that extra is absent.
 */
package com.draronia.abbus.discount;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.Biz;
import com.draronia.abbus.types.Youhui;
import com.draronia.common.util.SafeParser;

/**
 * The businesses of a coupon as marks on the map, centred on the one given by "index".
 */
public class BizsMapActivity extends BaseMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bizs_map);
		Youhui youhui = getIntent().getParcelableExtra("youhui");
		setTitle(youhui.getTitle());
		mapView = (MapView) findViewById(R.id.mapView);
		// One marker per business, all with the same icon.
		for (Biz biz : youhui.getBizList()) {
			mapView.getMap().addOverlay(new MarkerOptions().position(position(biz))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_favorite)));
		}
		Biz selected = youhui.getBiz(getIntent().getIntExtra("index", 0));
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(position(selected)).build()));
	}

	private LatLng position(Biz biz) {
		// LatLng takes latitude first, so mapY is the latitude and mapX the longitude; a value
		// that will not parse becomes 0.
		return new LatLng(SafeParser.parseFloatOrDefault(biz.getMapY(), 0),
				SafeParser.parseFloatOrDefault(biz.getMapX(), 0));
	}
}
