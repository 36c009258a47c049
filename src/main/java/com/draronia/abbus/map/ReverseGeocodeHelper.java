/*
 * Holds a map point and, once a reverse-geocode result is set, turns its address parts into
 * display strings, a POI or an Address. Until setGeoResult is called, or after updateLatLng resets
 * it, every address getter returns an empty string. toPoi and toAddress both pass the stored point
 * through AppUtils.getOffsetPoint first. City checks drop the 市 character and compare against the
 * favourite manager's last city.
 */
package com.draronia.abbus.map;

import android.location.Location;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.types.POI;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class ReverseGeocodeHelper {
    private LatLng latLng;
    private ReverseGeoCodeResult reverseGeoResult;
    private ReverseGeoCodeResult.AddressComponent addressComponent;

    public ReverseGeocodeHelper(LatLng latLng) {
        this.latLng = latLng;
    }

    protected void setGeoResult(ReverseGeoCodeResult result) {
        this.reverseGeoResult = result;
        // result must be non-null here; hasError then reports any error code other than NO_ERROR,
        // and it is false while no result is set.
        this.addressComponent = result.getAddressDetail();
    }

    public String getFullAddress() {
        String fullAddress = "";
        if (addressComponent == null) {
            return fullAddress;
        }
        StringBuffer sb = new StringBuffer();
        // The province is prefixed only when it differs from the city, so a province equal to its
        // city is not repeated before city, district, street and number.
        if (!TextUtils.isEmpty(addressComponent.province) && !addressComponent.province.equals(addressComponent.city)) {
            sb.append(addressComponent.province);
        }
        sb.append(addressComponent.city).append(addressComponent.district).
                append(addressComponent.street).append(addressComponent.streetNumber);
        return sb.toString();
    }

    public boolean hasError() {
        return reverseGeoResult != null && reverseGeoResult.error != SearchResult.ERRORNO.NO_ERROR;

    }

    public String getDisplayAddress() {
        String address = getFullAddress();
        if (TextUtils.isEmpty(address)) {
            // An empty full address falls back to a fixed placeholder label.
            return "未知路段（不影响查询）";
        }
        return address;
    }

    public POI toPoi() {
        LatLng ll = latLng;
        GeoPoint point = new GeoPoint(ll.latitude, ll.longitude);
        GeoPoint offsetPoint = AppUtils.getOffsetPoint(point);

        CoordinateConverter2 converter = new CoordinateConverter2();
        // The converter's string for the offset point and the full address go to the POI
        // constructor, and the city is set as the POI's address.
        String mapxy = converter.toMapXY(offsetPoint.getLatitude(), offsetPoint.getLongitude());
        POI poi = new POI(getFullAddress(), mapxy, 1);
        poi.setAddress(getCity());
        return poi;
    }

    public boolean isDifferentCity() {
        String cityString = getCity().replace("市", "");
        String currentCity = getCurrentCity().replace("市", "");
        // True only when a city is known and it differs from the current city once both drop 市;
        // for example, 杭州市 and 杭州 compare equal.
        return !TextUtils.isEmpty(cityString) && !currentCity.equals(cityString);

    }

    private String getCurrentCity() {
        return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
    }

    public String getSelectHint() {
        String currentCity = getCurrentCity();
        if (currentCity.contains("市")) {
            currentCity = currentCity.replace("市", "");
        }
        if (currentCity.contains("香港") || currentCity.contains("澳门")) {
            currentCity += "特别行政区";
        }

        // 香港 or 澳门 get 特别行政区 and no trailing 市; other cities get 市 again after a space, so a last
        // city of 杭州市 yields 请在 杭州 市内选择地点.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("请在 ");
        stringBuffer.append(currentCity);
        stringBuffer.append(" ");
        if (!currentCity.contains("香港") && !currentCity.contains("澳门")) {
            stringBuffer.append("市");
        }

        stringBuffer.append("内选择地点");
        return stringBuffer.toString();
    }

    public String getCity() {
        return addressComponent == null ? "" : addressComponent.city;
    }

    public String getDistrict() {
        return addressComponent == null ? "" : addressComponent.district;
    }

    public String getProvince() {
        return addressComponent == null ? "" : addressComponent.province;
    }

    public String getStreet() {
        return addressComponent == null ? "" : addressComponent.street;
    }

    public String getStreetNumber() {
        return addressComponent == null ? "" : addressComponent.streetNumber;
    }

    public void updateLatLng(LatLng latLng) {
        this.latLng = latLng;
        // Dropping the result makes the getters return empty strings until a new result is set for
        // the new point.
        this.reverseGeoResult = null;
        this.addressComponent = null;
    }

    public Address toAddress() {
        LatLng ll = latLng;
        GeoPoint geoPoint = new GeoPoint(ll.latitude, ll.longitude);
        GeoPoint offsetPoint = AppUtils.getOffsetPoint(geoPoint);
        // The Location holds only the offset coordinates; the formatted address joins district,
        // street and street number without the city.
        Location location = new Location("");
        location.setLatitude(offsetPoint.getLatitude());
        location.setLongitude(offsetPoint.getLongitude());
        Address address = new Address(location, getCity(), getDistrict(), getStreet());
        address.setFormattedAddress(new StringBuffer().append(getDistrict()).
                append(getStreet()).append(getStreetNumber()).toString());
        return address;
    }
}
