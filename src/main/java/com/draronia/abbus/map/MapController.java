/*
 * Wraps a Baidu map view: it builds markers, paths and circles from overlay data, keeps each
 * marker and its icon per data object so they can be removed or recycled, and handles camera
 * moves, the my-location display and the custom locate and zoom buttons. The package's listener
 * classes call back into its package-visible fields: marker taps set selectedData, map loading
 * adds the on-screen buttons, and map or info-window taps report selections to the registered
 * listeners. The constructor installs those listeners; release recycles the cached and built-in
 * icons and turns my-location off.
 */
package com.draronia.abbus.map;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.maps.CircleOverlayData;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.PolylineData;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.util.AppUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapController {

    /**
     * Only read as the locate button's initial x offset, in dp.
     */
    private static int defaultZoom = 10;

    /**
     * Also seeds the locate button's initial y offset, in dp.
     */
    public static int defaultPadding = 60;
    BaiduMap baiduMap;
    Context context;
    MapLoadedCallback mapLoadedCallback;
    MapClickCallback mapClickCallback;
    ExtraInfoListener extraInfoListener;
    private ViewListener viewListener;
    /**
     * Data of the marker last tapped; written by MarkerClickListener and read by the map and
     * info-window listeners.
     */
    protected OverlayData selectedData;
    OverlayDataListener overlayDataListener;
    LocationListener locationListener;
    /**
     * Kept as a field so that selectOverlay can run a tap through the same handler the map uses.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(
            this);
    private BitmapDescriptor markerIcon;
    private BitmapDescriptor myLocationIcon;
    private ImageView locateButton;
    private LinearLayout zoomControls;

    /**
     * Offsets are in dp and are converted to pixels only when the buttons are placed after the map
     * loads, so setters take effect only if called before then.
     */
    private boolean locateButtonVisible = true;
    private int locateOffsetX = defaultZoom;
    private int locateOffsetY = defaultPadding;
    private int zoomOffsetX = 10;
    private int zoomOffsetY = 50;
    private boolean zoomControlsVisible = true;
    MapView mapView;

    /**
     * Per-data caches: markerIcons holds each marker's descriptor for recycling, and overlays maps
     * data to its SDK marker for removal and selection; lookups use OverlayData's equals and
     * hashCode.
     */
    private HashMap<OverlayData, BitmapDescriptor> markerIcons = new HashMap<OverlayData, BitmapDescriptor>();
    private HashMap<OverlayData, Overlay> overlays = new HashMap<OverlayData, Overlay>();

    DatabaseHelper locationService;

    public MapController(MapView mapView) {
        // The last known location comes from the application's database helper, not from the map
        // SDK.
        locationService = AbbusApplication.getInstance().getDbHelper();
        this.mapView = mapView;
        context = mapView.getContext().getApplicationContext();
        baiduMap = this.mapView.getMap();
        // initMap uses baiduMap and mapView, so it runs after both are set.
        initMap();
    }

    public void animateTo(GeoPoint point) {
        // A null point is ignored.
        if (point != null) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            MapStatusUpdate update = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(latLng).build());
            baiduMap.animateMapStatus(update);
        }
    }

    public void zoomTo(float zoom) {
        float max = baiduMap.getMaxZoomLevel();
        float min = baiduMap.getMinZoomLevel();
        // Targets outside the SDK's zoom range are dropped rather than clamped, so zoomIn at the
        // maximum level does nothing.
        if (zoom > max || zoom < min) {
            return;
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build());
        baiduMap.animateMapStatus(update);
    }

    public void zoomToAt(float zoom, GeoPoint point) {
        float max = baiduMap.getMaxZoomLevel();
        float min = baiduMap.getMinZoomLevel();
        if (zoom > max || zoom < min) {
            return;
        }
        // Same range check as zoomTo, but the centre also moves to point in the same animation.
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).target(latLng).build());
        baiduMap.animateMapStatus(update);
    }

    public void zoomIn() {
        MapStatus mapStatus = baiduMap.getMapStatus();
        zoomTo(mapStatus.zoom + 1);
    }

    public void zoomOut() {
        MapStatus mapStatus = baiduMap.getMapStatus();
        zoomTo(mapStatus.zoom - 1);
    }

    /**
     * Looks up the marker placed for this data and runs the marker tap handler on it, so selection
     * and the info window behave as if the marker were tapped.
     */
    public void selectOverlay(OverlayData data) {
        Marker marker = (Marker) overlays.get(data);
        markerClickListener.onMarkerClick(marker);
    }

    public void setExtraInfoListener(ExtraInfoListener extraInfoListener) {
        this.extraInfoListener = extraInfoListener;
    }

    public void setOverlayDataListener(OverlayDataListener overlayDataListener) {
        this.overlayDataListener = overlayDataListener;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public interface OverlayDataListener {
        void onDataSelected(OverlayData data);
    }

    public void setMapClickCallback(MapClickCallback mapClickCallback) {
        this.mapClickCallback = mapClickCallback;
    }

    public void setMapLoadedCallback(MapLoadedCallback mapLoadedCallback) {
        this.mapLoadedCallback = mapLoadedCallback;
    }

    public interface MapLoadedCallback {
        void onMapLoaded();
    }

    public interface LocationListener {
        void onLocation(Location location);
    }

    public interface MapClickCallback {
        void onMapClick();
    }

    public interface ViewListener {
        void onViewReady(View view);
    }

    public interface ExtraInfoListener {
        void onExtraInfo(Bundle extras);
    }

    public void drawPaths(PolylineData polyline) {
        List<LatLng> latLngList = new ArrayList<LatLng>();
        // Each inner list becomes its own polyline; lists of fewer than 2 or more than 1000 points
        // are logged and skipped, so a 1-point path draws nothing.
        for (ArrayList<GeoPoint> path : polyline.points) {
            if (path.size() > 1000 || path.size() < 2) {
                TraceLogger.debug("path路径的大小异常:" + path.size());
                continue;
            }
            // The one list is reused for every path, so it is emptied first.
            latLngList.clear();
            for (GeoPoint point : path) {
                latLngList.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            PolylineOptions options = new PolylineOptions().points(latLngList).color(polyline.lineColor).width(polyline.lineWidth);
            baiduMap.addOverlay(options);
        }
    }

    public void drawCircle(CircleOverlayData overlayData) {
        LatLng center = new LatLng(overlayData.center.getLatitude(), overlayData.center.getLongitude());
        // The stroke width and both colours are fixed; only the centre and radius come from the
        // data.
        CircleOptions options = new CircleOptions().center(center).radius(overlayData.radius)
                .stroke(new Stroke(2, 0x99333399)).fillColor(0x336699FF);
        baiduMap.addOverlay(options);
    }

    public void addMarkers(List<OverlayData> overlayDataList) {
        if (overlayDataList != null) {
            for (OverlayData overlayData : overlayDataList) {
                addMarker(overlayData);
            }
        }
    }

    public void addMarker(OverlayData overlayData) {
        // The descriptor is built from the data before the data's own icon is recycled, and it is
        // cached so removeMarker or recycleIcons can recycle it later.
        BitmapDescriptor markerIcon = resolveIcon(overlayData);
        cacheIcon(overlayData, markerIcon);
        overlayData.recycleIcon();
        MarkerOptions options = new MarkerOptions().icon(markerIcon)
                .position(toLatLng(overlayData.point))// 在地图上的位置
                .anchor(overlayData.anchorX, overlayData.anchorY);
        Overlay overlay = baiduMap.addOverlay(options);
        overlays.put(overlayData, overlay);
        // The data is stored in the marker's extras under OverLayData, which MarkerClickListener
        // reads back on a tap.
        Bundle bundle = new Bundle();
        bundle.putParcelable("OverLayData", overlayData);
        overlay.setExtraInfo(bundle);
    }

    public void clearOverlays() {
        // Clears every overlay from the map, then empties both caches and recycles the cached
        // icons.
        baiduMap.clear();
        clearMarkers();
    }

    public void removeMarkers(List<OverlayData> overlays) {
        for (OverlayData overlay : overlays) {
            removeMarker(overlay);
        }
    }

    public void removeMarker(OverlayData overlayData) {

        // Removing unknown data does nothing; the marker and the icon are removed independently.
        Overlay overlay = overlays.get(overlayData);
        if (overlay != null) {
            overlays.remove(overlayData);
            overlay.remove();
        }
        BitmapDescriptor bitmapDescriptor = markerIcons.get(overlayData);
        if (bitmapDescriptor != null) {
            markerIcons.remove(overlayData);
            bitmapDescriptor.recycle();
        }
    }

    /**
     * Fits the camera to two corner points by adding two temporary markers with the default icon
     * through an overlay manager, zooming to their span and removing them again; x is latitude and
     * y is longitude.
     */
    public void showSpan(double x0, double y0, double x1, double y1) {
        List<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
        MarkerOverlayManager overlayManager = new MarkerOverlayManager(mapView);
        MarkerOptions options1 = new MarkerOptions()
                .icon(markerIcon).position(new LatLng(x0, y0));
        MarkerOptions options2 = new MarkerOptions()
                .icon(markerIcon).position(new LatLng(x1, y1));
        overlayOptionsList.add(options1);
        overlayOptionsList.add(options2);
        overlayManager.addOptions(overlayOptionsList);
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
        overlayManager.removeFromMap();
    }

    public void zoomToFit(List<OverlayData> overlayDataList) {

        // Collects latitudes as x and longitudes as y for the bounding corners; for example,
        // points (30,120) and (31,121) pass (30,120,31,121) to showSpan.
        double maxX = 0, minX = Double.MAX_VALUE;
        double maxY = 0, minY = Double.MAX_VALUE;
        for (OverlayData overlayData : overlayDataList) {
            minX = Math.min(minX, overlayData.point.getLatitude());
            minY = Math.min(minY, overlayData.point.getLongitude());
            maxX = Math.max(maxX, overlayData.point.getLatitude());
            maxY = Math.max(maxY, overlayData.point.getLongitude());
        }
        showSpan(minX, minY, maxX, maxY);
    }

    public void enableMyLocation(boolean enable) {
        baiduMap.setMyLocationEnabled(enable);
        // An existing location mode is kept, otherwise NORMAL is used; the new configuration
        // enables direction and uses the custom my-location icon.
        MyLocationConfiguration configeration = baiduMap.getLocationConfigeration();
        MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
        if (configeration != null) {
            mode = configeration.locationMode;
        }
        configeration = new MyLocationConfiguration(mode,
                true, myLocationIcon);
        baiduMap.setMyLocationConfigeration(configeration);

        // A valid cached location, if there is one, is shown at once.
        Location location = getLastLocation();
        Log.d("temp09", "location = " + location);
        if (location != null) {
            updateMyLocation(location);
        }
    }

    public void updateMyLocation(Location location) {
        if (location != null) {
            // The raw location is converted to a map point first, and the direction is fixed at 0.
            GeoPoint geoPoint = AppUtils.locationToBaiduPoint(location);
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(0).latitude(geoPoint.getLatitude())
                    .longitude(geoPoint.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
        }
    }

    public void setLocateButtonVisible(boolean visible) {
        this.locateButtonVisible = visible;
    }

    public void setLocateOffsetY(int offset) {
        this.locateOffsetY = offset;
    }

    public void setZoomOffsetY(int offset) {
        this.zoomOffsetY = offset;
    }

    public void setZoomControlsVisible(boolean visible) {
        this.zoomControlsVisible = visible;
    }

    public Location getLastLocation() {
        // Invalid cached locations come back as null, so callers only see valid ones.
        return AppUtils.isValidLocation(locationService.getLastLocation()) ? locationService.getLastLocation()
                : null;
    }

    public void onOverlayDataSelected(OverlayData overlayData) {
        // Hides any open info window before reporting, so selecting always closes it; the data
        // passed on may be null.
        baiduMap.hideInfoWindow();
        if (overlayDataListener != null) {
            overlayDataListener.onDataSelected(overlayData);
        }
    }

    /**
     * Shows or hides the SDK's own ZoomControls children; initMap hides them because custom
     * controls are added after the map loads.
     */
    private void setBuiltInZoomControlsVisible(boolean visible) {
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                if (visible) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    /**
     * Recycles the cached marker icons and both built-in icons, then disables my-location.
     */
    public void release() {
        clearMarkers();
        myLocationIcon.recycle();
        markerIcon.recycle();
        baiduMap.setMyLocationEnabled(false);
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    private void clearMarkers() {
        // Only drops the mappings and recycles cached icons; clearOverlays removes the map
        // overlays first with baiduMap.clear.
        overlays.clear();
        recycleIcons();
    }

    /**
     * Loads the default marker and my-location icons, hides the SDK zoom controls and registers
     * the marker, load and map tap listeners; the load listener later adds the custom buttons.
     */
    private void initMap() {
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon);
        myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location);
        setBuiltInZoomControlsVisible(false);
        baiduMap.setOnMarkerClickListener(markerClickListener);
        baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
        baiduMap.setOnMapClickListener(new MapClickListener(this));
    }

    final void addLocateButton() {
        // Any previous button is removed first, so repeated map loads do not stack copies.
        mapView.removeView(locateButton);
        //创建MapViewLayoutParams,定制位置坐标
        int mapHeight = mapView.getHeight();
        // Placed in absolute mode from the left and bottom: x is the x offset in pixels, and y is
        // the map height minus the y offset; if the 60 dp offset gives 120 px, a 1000 px map puts
        // the point at y 880.
        MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                .align(MapViewLayoutParams.ALIGN_LEFT,
                        MapViewLayoutParams.ALIGN_BOTTOM)
                .point(new Point(getLocateMarginX(), mapHeight - getLocateMarginY()))
                .build();

        locateButton = new ImageView(mapView.getContext());
        locateButton.setOnClickListener(new LocateClickListener(this));
        locateButton.setImageResource(R.drawable.bg_button_locate_centre);
        mapView.addView(locateButton, params);
        if (!locateButtonVisible) {
            locateButton.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("deprecation")
    final void addZoomControls() {
        // Replaces any earlier controls, then stacks zoom-in, a 1 px gray divider and zoom-out
        // vertically.
        mapView.removeView(zoomControls);
        zoomControls = new LinearLayout(context);
        zoomControls.setGravity(Gravity.CENTER_HORIZONTAL);
        zoomControls.setOrientation(LinearLayout.VERTICAL);

        ImageView zoomInView = new ImageView(context);
        zoomInView.setImageResource(R.drawable.ic_zoom_in);
        zoomInView.setClickable(true);
        zoomInView.setOnClickListener(new ZoomInClickListener(this));

        ViewGroup.LayoutParams zoomInParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        zoomControls.addView(zoomInView, zoomInParams);

        LinearLayout scaleLayout = new LinearLayout(context);
        scaleLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
        // The divider is 14 dp narrower than the zoom-in icon's intrinsic width.
        int width = context.getResources().getDrawable(R.drawable.ic_zoom_in).getIntrinsicWidth() - UiHelper.dpToPx(context, 14);
        ViewGroup.LayoutParams scaleLayoutParams = new LinearLayout.LayoutParams(width, 1);
        zoomControls.addView(scaleLayout, scaleLayoutParams);

        ImageView zoomOut = new ImageView(context);
        zoomOut.setImageResource(R.drawable.ic_zoom_out);
        zoomOut.setClickable(true);
        zoomOut.setOnClickListener(new ZoomOutClickListener(this));
        ViewGroup.LayoutParams zoomOutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        zoomControls.addView(zoomOut, zoomOutParams);

        int mapHeight = mapView.getMeasuredHeight();
        int mapWidth = mapView.getMeasuredWidth();
        // Anchored right and bottom at the map width and height minus the offsets in pixels; this
        // uses the measured size, while the locate button uses getHeight.
        MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                .align(MapViewLayoutParams.ALIGN_RIGHT,
                        MapViewLayoutParams.ALIGN_BOTTOM)
                .point(new Point(mapWidth - getZoomControlsMarginX(), mapHeight - getZoomControlsMarginY()))
                .build();
        mapView.addView(zoomControls, params);
        if (!zoomControlsVisible) {
            zoomControls.setVisibility(View.GONE);
        }
    }

    /**
     * Recycles every cached descriptor, then empties the cache so nothing is recycled twice.
     */
    private void recycleIcons() {
        for (BitmapDescriptor value : markerIcons.values()) {
            value.recycle();
        }
        markerIcons.clear();
    }

    private void cacheIcon(OverlayData overlayData, BitmapDescriptor markerIcon) {
        markerIcons.put(overlayData, markerIcon);
    }

    private LatLng toLatLng(GeoPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * A positive order is used as a drawable resource id and takes priority over a bitmap; with
     * neither, null is returned.
     */
    private BitmapDescriptor resolveIcon(OverlayData overlayData) {
        BitmapDescriptor markerIcon = null;
        if (overlayData.order > 0) {
            markerIcon = BitmapDescriptorFactory.fromResource(overlayData.order);
        } else if (overlayData.icon != null) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(overlayData.icon);
        }
        return markerIcon;
    }

    /**
     * The four margin getters convert the stored dp offsets to pixels with the application
     * context.
     */
    private int getZoomControlsMarginX() {
        return UiHelper.dpToPx(context, zoomOffsetX);
    }

    private int getZoomControlsMarginY() {
        return UiHelper.dpToPx(context, zoomOffsetY);
    }

    private int getLocateMarginX() {
        return UiHelper.dpToPx(context, locateOffsetX);
    }

    private int getLocateMarginY() {
        return UiHelper.dpToPx(context, locateOffsetY);
    }
}
