/*
 * Plans walking routes between two GeoPoints using the SDK's RoutePlanSearch. searchWalkingRoute
 * converts both points to LatLng plan nodes and submits a walking search. The SDK later calls
 * onGetWalkingRouteResult, which wraps the result in a WalkingRouteHolder for the registered
 * listener. The driving and transit callbacks are empty, so only walking results ever reach the
 * listener. Set the listener before a result arrives, because one delivered with no listener is
 * lost.
 */
package com.draronia.abbus.map;

import com.draronia.abbus.types.GeoPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class WalkingRoutePlanner implements OnGetRoutePlanResultListener {
    public static interface RouteListener {
        void onRouteResult(WalkingRouteHolder holder);
    }

    /**
     * Exposes both the raw result and isSuccess, so a listener can check for success before
     * reading the routes.
     */
    public static class WalkingRouteHolder {
        public WalkingRouteResult walkingResult;

        public WalkingRouteHolder(WalkingRouteResult paramWalkingRouteResult) {
            walkingResult = paramWalkingRouteResult;
        }

        /**
         * False for a null result or for any error code other than NO_ERROR.
         */
        public boolean isSuccess() {
            return walkingResult != null
                    && walkingResult.error == SearchResult.ERRORNO.NO_ERROR;
        }
    }

    private RouteListener m_listener;

    private RoutePlanSearch m_routeSearch = null;

    public WalkingRoutePlanner() {
        m_routeSearch = RoutePlanSearch.newInstance();
        // Registering this object routes driving, transit and walking results to the three
        // callbacks below.
        m_routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 发起步行路线规划的请求。
     */
    public void searchWalkingRoute(GeoPoint start, GeoPoint end) {
        PlanNode start_node = PlanNode
                .withLocation(new LatLng(start.getLatitude(), start
                        .getLongitude()));
        PlanNode end_node = PlanNode.withLocation(new LatLng(end.getLatitude(),
                end.getLongitude()));
        m_routeSearch
                .walkingSearch((new WalkingRoutePlanOption()).from(start_node)
                        .to(end_node));
    }

    public void setListener(RouteListener paramRouteListener) {
        m_listener = paramRouteListener;
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A result that arrives with no listener set is dropped without being stored.
        if (m_listener != null) {
            WalkingRouteHolder localWalkingRouteHolder = new WalkingRouteHolder(
                    result);
            m_listener.onRouteResult(localWalkingRouteHolder);
        }
    }
}
