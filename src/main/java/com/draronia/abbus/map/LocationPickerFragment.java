/*
 * Lets the user pick a place by panning a Baidu map under a fixed centre mark, and shows the
 * reverse-geocoded address of the point under that mark. onCreate makes the GeoCoder, onCreateView
 * binds the address panel and OK button, and onActivityCreated calls initPicker, which sets up the
 * map, moves it to a start point and sends the first lookup. After that, each pan disables OK when
 * it starts and sends a new lookup when it ends. Each result lands in handleGeoResult, which fills
 * the shared ReverseGeocodeHelper and shows its address. OK passes that helper to the host
 * activity when the activity implements OnAddressPickedListener.
 */
package com.draronia.abbus.map;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragment;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.prefs.CityConfig;
import com.draronia.abbus.transfer.POIProviderActivity;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class LocationPickerFragment extends BaseFragment implements View.OnClickListener,
		POIProviderActivity.OnAddressSelectedListener, BaiduMap.OnMapStatusChangeListener,
		OnGetGeoCoderResultListener {

	/**
	 * Set in onActivityCreated; onClick checks it for OnAddressPickedListener.
	 */
	private FragmentActivity activity;
	private Button okButton;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Created in setupMap, so it is still null if the fragment is destroyed before
	 * onActivityCreated; onDestroy checks for this.
	 */
	protected MapController mapController;
	/**
	 * Read by getInitialLocation: when isLocated is true, the current fix is the start point.
	 */
	private CityConfig locationHelper = AbbusApplication.getInstance().getWeatherManager();

	private View addressPanel;
	private TextView addressView;
	private View progressBar;
	/**
	 * One instance for the fragment's lifetime: built in initPicker, given new coordinates on
	 * every centre change and the geocode result on every reply. onClick passes this same object
	 * to the listener.
	 */
	private ReverseGeocodeHelper addressInfo;


	/**
	 * Arguments are set only for a non-null bundle. moveToInitialLocation reads them for
	 * "ARGUEMENT_TARGET_LOCATION", and bindViews reads them for the centre mark icon.
	 */
	public static BaseFragment newInstance(Bundle bundle) {
		BaseFragment f = new LocationPickerFragment();
		if (bundle != null) {
			f.setArguments(bundle);
		}
		return f;
	}

	// 初始化
	GeoCoder geoCoder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geoCoder = GeoCoder.newInstance();
		// Registering this fragment sends results to onGetReverseGeoCodeResult and on to
		// handleGeoResult.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_self_map, container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// Runs after onCreateView, so okButton and the loading views used by onCenterChanged are
		// already bound.
		initPicker();
	}

	@Override
	public void onRefreshData() {
	}

	/**
	 * setupMap must come first: getMapCenter reads baiduMap, which setupMap assigns.
	 */
	public void initPicker() {
		setupMap();
		addressInfo = new ReverseGeocodeHelper(getMapCenter());
		// Sends the first lookup straight away instead of waiting for the user to pan.
		onCenterChanged(getMapCenter());
	}

	@Override
	public void onDestroy() {
		if (mapController != null) {
			mapController.release();
		}
		super.onDestroy();
	}

	/**
	 * Takes the map from the SupportMapFragment with id R.id.map in the host activity's fragment
	 * manager, not from this fragment's own layout.
	 */
	private void setupMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapView = mapFragment.getMapView();
		mapController = new MapController(mapView);
		mapController.enableMyLocation(true);
		boolean hasGPS = AbbusApplication.getInstance().getWeatherManager().isLocated();
		// The locate button is shown only when CityConfig reports a location fix.
		mapController.setLocateButtonVisible(hasGPS);
		mapController.setZoomControlsVisible(true);
		baiduMap = mapFragment.getBaiduMap();
		// Registered here, so pan gestures reach onMapStatusChangeStart and
		// onMapStatusChangeFinish.
		baiduMap.setOnMapStatusChangeListener(this);
		moveToInitialLocation();
		// Hook for subclasses; it runs after the map has moved to its start point.
		onMapSetup();
	}

	protected void onMapSetup() {
	}

	protected void setZoom(int zoom) {
		mapController.zoomTo((float) zoom);
	}

	/**
	 * A null point is ignored. Only the target is set, so the zoom level stays as it was.
	 */
	protected void moveMapTo(GeoPoint point) {
		if (point != null) {
			LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll)
					.build());
			baiduMap.setMapStatus(mapStatusUpdate);
		}
	}

	/**
	 * A target location in the arguments overrides the computed start point. If that key holds
	 * null, the map is not moved at all.
	 */
	private void moveToInitialLocation() {
		Location initialLocation = getInitialLocation();
		if (getArguments() != null && getArguments().containsKey("ARGUEMENT_TARGET_LOCATION")) {
			initialLocation = getArguments().getParcelable("ARGUEMENT_TARGET_LOCATION");
		}

		if (initialLocation != null) {
			moveMapTo(AppUtils.locationToBaiduPoint(initialLocation));
		}
	}

	/**
	 * Uses the current fix when located. Otherwise it uses the centre of the last city from the
	 * favourites manager. Returns null if neither is known.
	 */
	private Location getInitialLocation() {
		Location l = null;
		if (locationHelper.isLocated()) {
			l = locationHelper.getAddress().getLocation();
		} else {
			String currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
			GeoPoint geo = AbbusApplication.getInstance().getCityDataManager().getCityCenter(currentCity);
			if (geo != null) {
				l = new Location("");
				l.setLatitude(geo.getLatitude());
				l.setLongitude(geo.getLongitude());
			}
		}
		return l;
	}

	private LatLng getMapCenter() {
		return baiduMap.getMapStatus().target;
	}

	/** ############################ 事件监听start ################################ */

	private void bindViews(View view) {
		// Called from onCreateView, so these fields are set before initPicker or any map callback
		// uses them.
		addressPanel = view.findViewById(R.id.address_panel);
		addressView = (TextView) view.findViewById(R.id.address_view);
		progressBar = view.findViewById(R.id.process_bar);
		okButton = (Button) view.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		// When there are any arguments, the centre mark's image is replaced with the int resource
		// id read from them.
		if (getArguments() != null) {
			int iconId = getArguments().getInt("");
			ImageView mark = (ImageView) view.findViewById(R.id.centre_mark);
			mark.setImageResource(iconId);
		}
	}

	private void onCenterChanged(LatLng latLng) {
		// OK is enabled before the address arrives, so the user can confirm new coordinates while
		// the address is still loading.
		okButton.setEnabled(true);
		addressInfo.updateLatLng(latLng);

		// 向百度api发送geo请求
        reverseGeocode(latLng);
    }

	private void disableOk() {
		okButton.setEnabled(false);
	}

    private void handleGeoResult(ReverseGeoCodeResult result) {
        TraceLogger.debug(result.error+"");
        TraceLogger.debug(result.getAddress());
        ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
        if (component != null) {
            TraceLogger.debug(component.province + "," + component.city + "," + component.district + ","
                    + component.street + "," + component.streetNumber);
        }

        addressInfo.setGeoResult(result);
        setLoading(false);
        showAddress(addressInfo);
        // The reply is asynchronous and may come after the fragment has detached; the null check
        // keeps the toast from using a missing context.
        if (addressInfo.hasError() && getActivity() != null) {
            UiHelper.showToastById(getActivity(), R.string.check_net_work);
        }
    }

	private void showLoading() {
		setLoading(true);
	}

	private void showAddress(ReverseGeocodeHelper addressInfo2) {
		addressView.setText(addressInfo2.getDisplayAddress());
	}

	private void setLoading(boolean loading) {
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the address view's space in the layout while the progress bar shows,
			// so the panel does not change size.
			addressView.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			addressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// 点击按钮，拿到当前的地址信息，然后发送给onAddressPicked
		if (activity instanceof OnAddressPickedListener) {
			((OnAddressPickedListener) activity).onAddressPicked(addressInfo);
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		Log.d("temp7", "onMapStatusChange");
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		Log.d("temp7", "onMapStatusChangeFinish");
		// Each finished gesture sends one new reverse-geocode request for the new map centre.
		onCenterChanged(arg0.target);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		Log.d("temp7", "onMapStatusChangeStart");
		// Keeps OK disabled during a pan, so a point the user has not settled on cannot be
		// confirmed.
		disableOk();
	}

	private void reverseGeocode(LatLng ptCenter) {
		// 反Geo搜索
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		startLoading();
	}

	public interface OnAddressPickedListener {
		void onAddressPicked(ReverseGeocodeHelper addressInfo2);
	}

	public void startLoading() {
		showLoading();

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        handleGeoResult(reverseGeoCodeResult);
	}
}
