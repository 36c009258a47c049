/*
 * Wraps the map SDK's GeoCoder to turn a GeoPoint into an address. reverseGeocode stores the
 * requested LatLng and submits the query. The SDK later calls onGetReverseGeoCodeResult, which
 * bundles that stored location with the result into a ReverseGeocodeHelper for the listener. Only
 * the latest location is kept, so issue one request at a time to keep each result paired with its
 * own point.
 */
package com.draronia.abbus.map;

import com.draronia.abbus.types.GeoPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class ReverseGeocoder implements OnGetGeoCoderResultListener {
    public interface ReverseGeocodeListener {
        void onAddressResult(ReverseGeocodeHelper helper);
    }

    private GeoCoder m_coder;
    private ReverseGeocodeListener m_listener;
    private LatLng m_reverseLoc;

    public ReverseGeocoder() {
        // 初始化搜索模块，注册事件监听
        m_coder = GeoCoder.newInstance();
        // Registering this object is what routes the SDK's geocoding answers to the callbacks
        // below.
        m_coder.setOnGetGeoCodeResultListener(this);
    }

    public void setListener(ReverseGeocodeListener paramReverseGeocodeListener) {
        m_listener = paramReverseGeocodeListener;
    }

    public void reverseGeocode(GeoPoint paramGeoPoint) {
        m_reverseLoc = new LatLng(paramGeoPoint.getLatitude(), paramGeoPoint.getLongitude());
        ReverseGeoCodeOption localReverseGeoCodeOption = new ReverseGeoCodeOption().location(m_reverseLoc);
        m_coder.reverseGeoCode(localReverseGeoCodeOption);
    }

    /**
     * Forward geocoding is never requested here, so this result is ignored.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // With no listener set, the result is dropped.
        if (m_listener != null) {
            ReverseGeocodeHelper localReverseGeocodeHelper = new ReverseGeocodeHelper(m_reverseLoc);
            localReverseGeocodeHelper.setGeoResult(result);
            m_listener.onAddressResult(localReverseGeocodeHelper);
        }
    }
}
