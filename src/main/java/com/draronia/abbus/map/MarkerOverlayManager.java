/*
 * Supplies a list of marker options to the map SDK's OverlayManager so it can add them, zoom to
 * their span and remove them again, as MapController.showSpan does.
 */
package com.draronia.abbus.map;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class MarkerOverlayManager extends OverlayManager {

    private List<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
    private MapView mapView;

    public MarkerOverlayManager(MapView mapView) {
        super(mapView.getMap());
        this.mapView = mapView;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker taps unhandled by this manager.
        return false;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return overlayOptionsList;
    }

    public void addOptions(List<OverlayOptions> optionsList) {
        overlayOptionsList.addAll(optionsList);
    }
}
