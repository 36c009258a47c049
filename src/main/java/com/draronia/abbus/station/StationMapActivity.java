/*
 * Shows one Station on a map as a marker whose pop-up window lists the station name and its line
 * names. The Station arrives either in an intent extra or in the MapState retained from a
 * configuration change. onCreate converts the station's comma-separated location string, places
 * the marker and centers the map on it. Any exception along the way, such as a station without
 * usable coordinates, shows a toast and closes the screen. The MapController created in initMap is
 * released in onDestroy.
 */
package com.draronia.abbus.station;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitleSubTitleNarrow;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class StationMapActivity extends BaseMapActivity {

    private MapState state;
    private MapController mapController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        if (!restoreState()) {
            finish();
            return;
        }
        try {
            // Everything that reads the station sits in this try block, so bad or missing location
            // data ends in the toast below instead of an uncaught exception.
            this.setTitle(this.state.station.stationName);

            initMap();

            CoordinateConverter2 converter = new CoordinateConverter2();

            // The location is split on commas and converted; xy[1] and xy[0] are scaled by 1E6 and
            // truncated by the int cast (e.g. 39.915 becomes 39915000), passed in that order to
            // GeoPoint, then adapted by toBaiduPoint.
            double[] xy = converter.convert(state.station.location.split(","));
            GeoPoint loc = AppUtils.toBaiduPoint(new GeoPoint((int) (xy[1] * 1E6), (int) (xy[0] * 1E6)));

            List<String> desc = new ArrayList<String>();
            for (int i = 0; i < state.station.lineNodes.size(); i++) {
                desc.add(state.station.lineNodes.get(i).lineName);
            }

            OverlayData data = new OverlayData();
            data.point = loc;
            data.order = R.drawable.map_marker;
            // The marker title is the station name; the subtitle joins the line names with
            // newlines, within joinWithLimit's cap.
            data.setTitleWindow(true,
                    new WindowTitleSubTitleNarrow(state.station.stationName, AppUtils.joinWithLimit(desc, "\n")));

            showOverlay(data);
        }
        catch (Exception e) {
            Toast.makeText(this, "该站点暂时没有坐标", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Retains the MapState so restoreState can reuse it after a rotation.
        return state;
    }

    private boolean restoreState() {
        boolean restored = true;

        Object previousInstance = getLastNonConfigurationInstance();
        // A retained state takes precedence; otherwise the Station must be in the intent extras,
        // or onCreate finishes.
        if (previousInstance != null && previousInstance instanceof MapState) {
            state = (MapState) previousInstance;
        }
        else {
            Intent intent = getIntent();
            if (intent.getExtras() != null
                    && intent.getExtras().containsKey("com.draronia.abbus.bus.StationMapActivity.STATION")) {
                state = new MapState();
                state.station = (Station) intent.getExtras().get("com.draronia.abbus.bus.StationMapActivity.STATION");
            }
            else {
                restored = false;
            }
        }

        return restored;
    }

    private void initMap() {
        // mapView is declared by BaseMapActivity and must be set before MapController wraps it.
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setVisibility(View.VISIBLE);

        mapController = new MapController(mapView);
        mapController.enableMyLocation(true);
    }

    private void showOverlay(OverlayData data) {
        mapController.addMarker(data);
        mapController.animateTo(data.point);
    }

    @Override
    protected void onDestroy() {
        // mapController is still null when onCreate finished early, so the release call is
        // guarded.
        if (mapController != null) {
            mapController.release();
        }
        super.onDestroy();
    }

    private static class MapState {

        public Station station;
    }
}
