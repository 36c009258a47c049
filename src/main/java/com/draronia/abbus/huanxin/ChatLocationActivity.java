/*
 * Map screen with two modes, chosen by the boolean intent extra func_tag. In pick mode it follows
 * the device location and reverse-geocodes it into address. The send action then returns address,
 * lat and lng as the screen's result. Otherwise it shows one marker at the lat, lng and address
 * passed in the intent. The listener classes in this package read and write the package-private
 * fields mapController, sendButton and address.
 */
package com.draronia.abbus.huanxin;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.map.ReverseGeocoder;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.util.AppUtils;
import com.draronia.common.widget.PanelItemListener;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

public class ChatLocationActivity extends BaseMapActivity{
    private ReverseGeocoder geocoder = new ReverseGeocoder();
    Button sendButton;
    MapController mapController;
    /**
     * The placeholder value controls geocoding: resolveAddress runs a lookup only while address
     * still equals it, so one successful lookup stops all later ones.
     */
    String address = "未知路段";
    private ArrayList<OverlayData> overlays;
    private PanelItemListener actionListener;
    
    public ChatLocationActivity(){
        // The listener is created here, before onCreate, but attached to the action bar only in
        // pick mode.
        actionListener = new SendActionListener(this);
    }
    
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_location);
        setTitle(getTitleText());
        // findMapView must run before initMapView, which wraps mapView in the MapController that
        // every later step uses.
        findMapView();
        initMapView();
        if(isPickMode()){
            initActionBar();
            // Keeps the send button disabled until the controller reports a valid location.
            updateSendButton();
        }else
        {
            overlays = createOverlays();
            showOverlays(overlays);
        }
        centerOnCurrentLocation();
        resolveAddress();
    }

    final void centerOnCurrentLocation(){        
        if(isPickMode()){
            if(hasCurrentLocation()){
                mapController.animateTo(AppUtils.locationToBaiduPoint(mapController.getLastLocation()));
            } else{
                // Without a valid fix, the map centers on the stored city's center. If the city
                // data has none, the map stays where it is.
                GeoPoint geopoint = AbbusApplication.getInstance().getCityDataManager().getCityCenter(AbbusApplication.getInstance().getFavoriteManager().getCity());
                if(geopoint != null)
                    mapController.animateTo(AppUtils.toBaiduPoint(geopoint));
            }
        }else{
            // View mode reads the same lat and lng extras as createOverlays, defaulting to 0.0
            // when absent, and converts them to Baidu coordinates.
            double lat = getIntent().getDoubleExtra("lat", 0.0D);
            double lng = getIntent().getDoubleExtra("lng", 0.0D);
            GeoPoint point = AppUtils.toBaiduPoint(new GeoPoint(lat, lng));
            mapController.animateTo(point);
        }
    }

    private boolean hasCurrentLocation(){
        return AppUtils.isValidLocation(mapController.getLastLocation());
    }

    final void resolveAddress(){
        // Returns early once a real address is set or while there is no valid location, so it can
        // be called on every location update.
        if(!"未知路段".equals(address) || !AppUtils.isValidLocation(mapController.getLastLocation())) return;
        geocoder.setListener(new ReverseGeocodeListener(this));
        GeoPoint geopoint = AppUtils.locationToBaiduPoint(mapController.getLastLocation());
        logMessage("开始地址反解析");
        geocoder.reverseGeocode(geopoint);
    }

    private void updateSendButton(){
        sendButton.setEnabled(AppUtils.isValidLocation(mapController.getLastLocation()));
    }

    public String getTitleText(){
        if(isPickMode()){
            return "位置信息";
        } else{
            return "查看位置";
        }
    }

    private boolean isPickMode(){
        return getIntent().getBooleanExtra("func_tag", false);
    }

    private void showOverlays(ArrayList<OverlayData> list){
        if(list != null && list.size() > 0){
            mapController.addMarkers(list);
            mapController.selectOverlay(list.get(0));
        }
    }

    private ArrayList<OverlayData> createOverlays(){
        ArrayList<OverlayData> arraylist = new ArrayList<OverlayData>();
        OverlayData overlaydata = new OverlayData();
        arraylist.add(overlaydata);
        double lat = getIntent().getDoubleExtra("lat", 0.0D);
        double lng = getIntent().getDoubleExtra("lng", 0.0D);
        String address = getIntent().getStringExtra("address");
        logMessage((new StringBuilder(String.valueOf(lat))).append(",").append(lng).append(address).toString());
        // An anchor of (0.5, 1.0) puts the bottom center of the marker image on the point.
        overlaydata.anchorX = 0.5F;
        overlaydata.anchorY = 1.0F;
        overlaydata.order = R.drawable.map_marker_bus;
        overlaydata.point = AppUtils.toBaiduPoint(new GeoPoint(lat, lng));
        overlaydata.setTitleWindow(true, new WindowTitle(address));
        overlaydata.zIndex = 35;
        return arraylist;
    }

    private void findMapView(){
        mapView = (MapView)findViewById(R.id.mapView);
    }
    
    private void initMapView(){
        mapController = new MapController(mapView);
        mapController.enableMyLocation(true);
        mapController.setLocateButtonVisible(true);
        mapController.setLocationListener(new LocationUpdateListener(this));
        mapController.zoomTo(14F);
    }

    void logMessage(String message){
        Log.d("ChatLocationActivity", message);
    }

    protected void onDestroy(){
        mapController.release();
        super.onDestroy();
    }

    private void initActionBar(){
        sendButton = addActionBarButton("send", 0, R.string.send);
        setOnActionClickListener(actionListener);
    }

}
