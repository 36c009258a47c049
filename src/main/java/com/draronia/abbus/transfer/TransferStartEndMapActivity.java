/*
 * Map screen that shows a transfer's start and end points. Their coordinate strings come from the
 * retained instance after a configuration change, or else from two intent extras; if neither
 * supplies them, the activity finishes at once. It then sets up the map controller, adds start and
 * end markers, and draws one straight segment between the points. updateRoute fits the map to both
 * markers once they exist.
 */
package com.draronia.abbus.transfer;

import android.os.Bundle;
import android.view.View;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.map.RouteDrawer;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.common.util.AppUtils;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class TransferStartEndMapActivity extends BaseMapActivity {

    private Endpoints endpoints;

    private MapController mapController;
    private OverlayData startOverlay;
    private OverlayData endOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Without endpoints nothing can be drawn, so the activity closes before touching the map.
        if (!restoreEndpoints()) {
            finish();
            return;
        }

        setTitle("");

        // Order matters: initOverlays needs mapController from initMap, and both initOverlays and
        // drawRoute read endpoints.
        initMap();
        initOverlays();
        drawRoute();
    }

    private void drawRoute() {
        List<RouteDrawer.RouteSegment> segments = new ArrayList<RouteDrawer.RouteSegment>();
        // The route is one segment from start to end, not a path along streets.
        GeoPoint start = AppUtils.parseLatLng(endpoints.startXY);
        GeoPoint end = AppUtils.parseLatLng(endpoints.endXY);

        segments.add(new RouteDrawer.RouteSegment(start, end));

        // mapView is inherited from BaseMapActivity and must already be assigned by initMap.
        RouteDrawer routeDrawer = new RouteDrawer(mapView);
        routeDrawer.setRoutes(segments);
        routeDrawer.drawRoutes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The endpoints are handed to the next instance so restoreEndpoints can skip the intent
        // after a configuration change.
        return endpoints;
    }

    private boolean restoreEndpoints() {
        boolean succeeded = false;
        Object object = getLastNonConfigurationInstance();
        // A retained Endpoints takes priority; the extras are read only when nothing was retained,
        // and both keys must be present.
        if (null != object && object instanceof Endpoints) {
            this.endpoints = (Endpoints) object;
            succeeded = true;
        } else {
            if (null != getIntent() && null != getIntent().getExtras()
                    && getIntent().getExtras().containsKey("com.draronia.abbusV2.TRANSFER_STARTXY")
                    && getIntent().getExtras().containsKey("com.draronia.abbusV2.TRANSFER_ENDXY")) {
                this.endpoints = new Endpoints();
                this.endpoints.startXY = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_STARTXY");
                this.endpoints.endXY = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_ENDXY");

                TraceLogger.debug("" + this.endpoints.startXY + this.endpoints.endXY);

                succeeded = true;
            }
        }
        return succeeded;
    }

    public void refresh(int delay, TransferList transferList) {
    }

    private void initMap() {
        // Assigns the inherited mapView field, which drawRoute later reads.
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setVisibility(View.VISIBLE);
        mapController = new MapController(mapView);
        mapController.setLocateButtonVisible(true);
        mapController.enableMyLocation(true);
        mapController.setMapLoadedCallback(new StartEndMapListener(this));
    }

    private void initOverlays() {
        startOverlay = new OverlayData();
        startOverlay.point = AppUtils.parseLatLng(endpoints.startXY);
        // order holds the drawable used as the marker icon, start here and end below.
        startOverlay.order = R.drawable.ic_map_start;
        startOverlay.setTitleWindow(true, new WindowTitle(""));

        endOverlay = new OverlayData();
        endOverlay.point = AppUtils.parseLatLng(endpoints.endXY);
        endOverlay.order = R.drawable.ic_map_end;
        endOverlay.setTitleWindow(true, new WindowTitle(""));

        mapController.addMarker(startOverlay);
        mapController.addMarker(endOverlay);
    }

    final void updateRoute() {
        // Returns without action if called before initOverlays has created both markers.
        if (startOverlay == null || endOverlay == null) {
            return;
        }

        // Fits the visible span to the box spanned by the start and end latitudes and longitudes.
        mapController.showSpan(startOverlay.point.getLatitude(),
                startOverlay.point.getLongitude(),
                endOverlay.point.getLatitude(),
                endOverlay.point.getLongitude());
    }

    /**
     * Raw coordinate strings as received, parsed by AppUtils.parseLatLng where used.
     */
    class Endpoints {
        public String startXY;
        public String endXY;
    }
}
