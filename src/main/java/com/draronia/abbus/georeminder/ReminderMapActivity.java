/*
 * Shows a reminder's target on a map, with a circle around it whose radius is the chosen advance
 * distance. The target reminder and the last location come from the retained object after a
 * configuration change, or from two intent extras on first start. Without either, the activity
 * finishes at once. Once the map view and controller are built, setupMap draws the circle and the
 * titled target marker. updateRunnable is posted once on the handler and removed in onDestroy.
 */
package com.draronia.abbus.georeminder;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.maps.CircleOverlayData;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.maps.WindowTitleSubTitleNarrow;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppUtils;
import com.baidu.mapapi.map.MapView;

public class ReminderMapActivity extends BaseMapActivity {

    private MapController mapController;

    private UserPreferences prefs;

    Handler handler;

    ReminderDao service;

    MapRetainedState state;

    Runnable updateRunnable = new ReminderMapRefresher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Checked before initServices, so a failed load leaves handler and mapController null;
        // onDestroy guards both for that case.
        if (!loadState()) {
            finish();
            return;
        }
        initServices();
        setTitle("提醒-" + state.reminder.getTitle());
        initMapView();
        setupMap();
        handler.post(updateRunnable);
    }

    protected void onResume() {
        super.onResume();
    }

    private void initServices() {
        handler = new Handler();
        AbbusApplication application = AbbusApplication.getInstance();
        service = application.getReminderManager();
        prefs = application.getFavoriteManager();
    }

    private void setupMap() {
        clearOverlays();

        addRadiusCircle();

        addTargetOverlay();
    }

    final void zoomToFit() {
        // Without a usable current location only the target can be shown, so the map centres on it
        // at zoom 14. Otherwise the span is set to cover both the target and the user.
        if (!AppUtils.isValidLocation(state.getCurrentLocation())) {
            centerOnTarget();
            mapController.zoomTo(14.0F);
        } else {
            GeoPoint from = AppUtils.locationToBaiduPoint(state.reminder
                    .toLocation());
            GeoPoint to = AppUtils.locationToBaiduPoint(state
                    .getCurrentLocation());
            mapController.showSpan(from.getLatitude(), from.getLongitude(),
                    to.getLatitude(), to.getLongitude());
        }
    }

    private void centerOnTarget() {
        // The reminder stores coordinates as E6 integers, e.g. 39904200 for 39.9042 degrees. They
        // are converted to a Baidu point before use.
        GeoPoint point = AppUtils.toBaiduPoint(new GeoPoint(state.reminder
                .getLatitudeE6(), state.reminder.getLongitudeE6()));
        mapController.animateTo(point);
    }

    private void addTargetOverlay() {

        OverlayData overlay = new OverlayData();
        // 目标位置
        overlay.point = AppUtils.toBaiduPoint(new GeoPoint(state.reminder
                .getLatitudeE6(), state.reminder.getLongitudeE6()));
        overlay.anchorY = 0.5f;
        overlay.icon = UiHelper.loadRawBitmap(R.drawable.ic_reminder_map_target);

        // A reminder with this fixed title gets a two-line window with a fixed second line. Any
        // other title gets a single-line window.
        if ("选定的位置".equals(state.reminder.getTitle())) {
            overlay.setTitleWindow(true, new WindowTitleSubTitleNarrow(
                    state.reminder.getTitle(), "未知路段（不影响提醒）"));
        } else {
            overlay.setTitleWindow(true, new WindowTitle(
                    state.reminder.getTitle()));
        }

        mapController.addMarker(overlay);
        mapController.selectOverlay(overlay);
    }

    private void addRadiusCircle() {
        CircleOverlayData circle = new CircleOverlayData();
        // The stored index picks the radius from AppConstants.advanceDistances, so it must lie
        // within that array's bounds or an ArrayIndexOutOfBoundsException follows.
        int distanceIndex = prefs.getReminderDistanceIndex();
        circle.radius = AppConstants.advanceDistances[distanceIndex];
        circle.center = AppUtils.toBaiduPoint(new GeoPoint(state.reminder
                .getLatitudeE6(), state.reminder.getLongitudeE6()));
        mapController.drawCircle(circle);
    }

    private void clearOverlays() {
        mapController.clearOverlays();
    }

    final void centerOnCurrentLocation() {
        if (AppUtils.isValidLocation(state.getCurrentLocation())) {
            mapController.updateMyLocation(state.getCurrentLocation());
        }
    }

    private boolean loadState() {
        Object data = getLastNonConfigurationInstance();
        // A retained state from before a configuration change wins over the intent, so the
        // reminder and the last location survive rotation.
        if (data != null && data instanceof MapRetainedState) {
            state = (MapRetainedState) data;
            return true;
        }
        Intent intent = getIntent();
        // Both extras must be present; either one alone counts as no state and onCreate finishes.
        if (intent.getExtras() != null
                && intent.getExtras().containsKey("user_current_location")
                && intent.getExtras().containsKey("target_reminder")) {
            state = new MapRetainedState();
            state.reminder = intent.getParcelableExtra("target_reminder");
            state.currentLocation = intent.getParcelableExtra("user_current_location");
            return true;
        }
        return false;
    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setVisibility(View.VISIBLE);

        mapController = new MapController(mapView);
        mapController.setZoomControlsVisible(true);

        mapController.enableMyLocation(true);
        mapController.setLocateButtonVisible(true);
        mapController.setMapLoadedCallback(new ReminderMapListener(this));

    }

    /**
     * Holds what must outlive a configuration change; onRetainNonConfigurationInstance hands it to
     * the next instance.
     */
    static class MapRetainedState {
        public ReminderData reminder;
        private Location currentLocation;

        private MapRetainedState() {
        }

        public Location getCurrentLocation() {
            return currentLocation;
        }

        public void setCurrentLocation(Location currentLocation) {
            // Stores a copy made with the Location copy constructor, so later changes to the
            // caller's object do not reach this state.
            this.currentLocation = new Location(currentLocation);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are removed before the controller is released, so the refresher cannot run
        // after release.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        if (mapController != null) {
            mapController.release();
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returning state is what lets loadState pick it up in the recreated activity.
        return state;
    }
}
