/*
 * Shows one transit transfer plan on a Baidu map and lets the user page between plans. onCreate
 * rebuilds a TransferState, either from the retained instance or from intent extras. It then
 * either starts a TransferSearchTask to fetch plan coordinates (when there is no query index) or
 * calls refresh directly with the intent's TransferList. refresh turns the chosen cluster's
 * per-segment name and coordinate strings into a BusData marker list and GeoPoint paths stored in
 * state, and drawRoute renders these as markers, polylines and paired connector lines. The detail
 * panel is refilled from the same state after each refresh, and the state object survives
 * configuration changes through onRetainNonConfigurationInstance.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.draronia.abbus.app.baseactivity.BaseMapActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.map.MapController;
import com.draronia.abbus.map.RouteDrawer;
import com.draronia.abbus.map.RouteDrawer.RouteSegment;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.PolylineData;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.transfer.TransferList.BusSegmentData;
import com.draronia.abbus.types.BusData;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.StringUtils;
import com.draronia.common.widget.MyCheckBox;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class TransferMapActivity extends BaseMapActivity {

    /**
     * Passed to the detail panel in initButtons, which calls it for previous and next navigation.
     */
    private TransferMapActivityDetailPanle.FlingListener flingListener = new PageNavigationListener(this);

    /**
     * Bound to the panel's background image by bindDetailClick, which runs on every panel update.
     */
    private View.OnClickListener detailClickListener = new DetailClickListener(this);

    /**
     * Holds everything needed to redraw the screen; handed back by
     * onRetainNonConfigurationInstance so a recreated activity skips intent parsing.
     */
    TransferState state;

    TransferMapActivityDetailPanle detailPanel;

    MapController mapController;

    /**
     * Only one task is held at a time: startCoordsTask cancels the previous one and onDestroy
     * cancels the last.
     */
    private TransferSearchTask coordsTask;

    /**
     * Built once in onCreate from the intent's chosen segment; zoomToRoute uses it only when it
     * reports a segment.
     */
    private SegmentRouteFinder routeHelper;

    /**
     * Read from the intent only when queryIndex is negative; it is not part of TransferState, so
     * restoreState reads it again after recreation.
     */
    private TransferSearchParams searchParams;

    /**
     * Optional; stays null when the intent lacks TRNSFER_CHOOSE_SEGMENT_DATA.
     */
    private TransferList.BusSegmentData chosenSegment;

    /**
     * selectedIndex is the plan position being shown; queryIndex, when zero or more, fixes the
     * cluster index used for titles, the panel and searches. pathPoints and busDataList are filled
     * by refresh and read by drawRoute.
     */
    class TransferState {
        public int selectedIndex;
        protected String fromWhich;
        public int queryIndex;
        public String startName;
        public String endName;
        public String startXY;
        public String endXY;
        public int transferCount;
        public TransferList transferList;
        public ArrayList<ArrayList<GeoPoint>> pathPoints;
        public ArrayList<BusData> busDataList;
        public BusClusterData cluster;

        /**
         * A non-negative queryIndex overrides the position: queryIndex 2 with position 0 gives 2,
         * and queryIndex -1 with position 0 gives 0.
         */
        public int resolveIndex(int position) {
            return queryIndex >= 0 ? queryIndex : position;
        }
    }

    /**
     * Order matters: state must be restored before the title and route helper read it, the panel
     * must be found before updateDetailPanel and initButtons, and the map must exist before
     * drawRoute or refresh draw on it. Without a query index the coordinates come from the task,
     * and drawRoute draws only if retained state already holds a marker list and a cluster.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_map);
        if (!restoreState()) {
            finish();
            return;
        }
        setTitle("方案" + (state.resolveIndex(state.selectedIndex) + 1));
        initRouteHelper();
        findDetailPanel();
        updateDetailPanel();
        initMap();
        initButtons();
        if (hasNoQueryIndex()) {
            startCoordsTask(state.selectedIndex);
            drawRoute();
        } else {
            refresh(state.selectedIndex, state.transferList);
        }
    }

    private void initRouteHelper() {
        // Precondition: selectedIndex must be within the cluster list. It is used directly here,
        // not through resolveIndex.
        BusClusterData cluster = state.transferList.clusters.get(state.selectedIndex);
        routeHelper = new SegmentRouteFinder(chosenSegment, cluster, state.transferList.startXy, state.transferList.endXy);
    }

    private boolean hasNoQueryIndex() {
        return state.queryIndex < 0;
    }

    private void findDetailPanel() {
        detailPanel = (TransferMapActivityDetailPanle) findViewById(R.id.detail_panel);
    }

    /**
     * Releases the map controller before the superclass teardown, then cancels any coordinate task
     * still held.
     */
    @Override
    public void onDestroy() {
        mapController.release();
        super.onDestroy();
        if (coordsTask != null) {
            coordsTask.cancel(true);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return state;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The back button is bound here, after the superclass post-create step; aq() comes from
        // the base class.
        aq().id(R.id.btn_back).clicked(new MapActionClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed so the caller gets a result through finishWithResult
        // instead of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the selected position with RESULT_OK only when the screen was opened from the detail
     * screen; any other caller finishes with no result set.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        if ("FROM_TRANSFER_DETAIL_ACTIVITY".equals(this.state.fromWhich)) {
            intent.putExtra("index", this.state.selectedIndex);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Like finishWithResult, but it also reports the position to the list screen; any other caller
     * gets no result.
     */
    final void finishWithOriginResult() {
        Intent intent = new Intent();
        if ("FROM_TRANSFER_DETAIL_ACTIVITY".equals(this.state.fromWhich)) {
            intent.putExtra("index", this.state.selectedIndex);
            setResult(RESULT_OK, intent);
        } else if ("FROM_TRANSFER_LIST_ACTIVITY".equals(this.state.fromWhich)) {
            intent.putExtra("index", this.state.selectedIndex);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Returns false, which makes onCreate finish, when there is no retained state and any of the
     * seven required extras is missing.
     */
    private boolean restoreState() {
        boolean result = true;
        Object old = getLastNonConfigurationInstance();
        // A retained state already holds every parsed field, so only the search parameters, which
        // are kept outside it, are read again.
        if (old != null && old instanceof TransferState) {
            this.state = (TransferState) old;
            if (hasNoQueryIndex()) {
                this.searchParams = getIntent().getParcelableExtra("transferSearchParams");
            }
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_INDEX")
                    && intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_START") && intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_END")
                    && intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_SIZE") && intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_STARTXY")
                    && intent.getExtras().containsKey("com.draronia.abbusV2.TRANSFER_ENDXY")
                    && intent.getExtras().containsKey("FROM_WHICH_ACTIVITY")) {
                this.state = new TransferState();
                this.state.selectedIndex = getIntent().getExtras().getInt("com.draronia.abbusV2.TRANSFER_INDEX");
                // A missing query index defaults to -1, which means the position itself selects
                // the cluster.
                this.state.queryIndex = getIntent().getIntExtra("com.draronia.abbusV2.TRANSFER_QUERY_INDEX", -1);
                this.state.startName = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_START");
                this.state.endName = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_END");
                this.state.transferCount = getIntent().getExtras().getInt("com.draronia.abbusV2.TRANSFER_SIZE");
                this.state.startXY = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_STARTXY");
                this.state.endXY = getIntent().getExtras().getString("com.draronia.abbusV2.TRANSFER_ENDXY");
                this.state.transferList = intent.getParcelableExtra("com.draronia.abbusV2.TRANSFER_LIST");
                this.state.fromWhich = getIntent().getExtras().getString("FROM_WHICH_ACTIVITY");
                if (intent.getExtras().containsKey("TRNSFER_CHOOSE_SEGMENT_DATA")) {
                    chosenSegment = (BusSegmentData) getIntent().getParcelableExtra("TRNSFER_CHOOSE_SEGMENT_DATA");
                }
                // The cluster is preset only when the resolved index is in range; otherwise
                // state.cluster stays null and drawRoute draws nothing until refresh sets it.
                if (this.state.transferList != null && this.state.transferList.clusters.size() > this.state.resolveIndex(this.state.selectedIndex)) {
                    this.state.cluster = pickCluster(this.state.transferList.clusters, this.state.resolveIndex(this.state.selectedIndex));
                }
                if (hasNoQueryIndex()) {
                    this.searchParams = (TransferSearchParams) intent.getParcelableExtra("transferSearchParams");
                    DebugLogger.logValue(searchParams, "地图:搜索参数为空，禁止程序运行");
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null for a null or empty list and falls back to the first cluster when index is past
     * the end: with three clusters, index 5 yields cluster 0.
     */
    private BusClusterData pickCluster(List<BusClusterData> clusters, int index) {
        return clusters != null && clusters.size() > 0 ? clusters.get(index >= clusters.size() ? 0 : index) : null;
    }

    private void bindDetailClick() {
        detailPanel.setDetailClickListener(detailClickListener);
    }

    /**
     * Cancels any earlier request before starting a new one. The callback carries the dialog text
     * resources, the endpoints and the route position.
     */
    void startCoordsTask(int routeIndex) {
        if (coordsTask != null) {
            coordsTask.cancel(true);
        }
        TransferListDialogCallback callback = new TransferListDialogCallback(this, R.string.getting_coords,
                R.string.loading, this.state.startName, this.state.endName, this.state.startXY, this.state.endXY, routeIndex);
        String cityCode = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        String oStation = this.state.startName;
        String dStation = this.state.endName;
        String oCoord = this.state.startXY;
        String dCoord = this.state.endXY;
        // The value passed as cityId is the stored transfer sort preference; the city code comes
        // from the last city.
        int cityId = AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort();
        // The task is keyed by the resolved cluster index, so a fixed queryIndex overrides
        // routeIndex.
        int clusterIndex = this.state.resolveIndex(routeIndex);
        coordsTask = new TransferSearchTask(callback, cityCode, oStation, dStation, oCoord, dCoord, cityId, searchParams,
                clusterIndex);
        coordsTask.execute();
    }

    public void showCoordsError(int errorCode) {
        UiHelper.showToast(this, "方案坐标请求失败，请重新请求");
    }

    /**
     * Converts the chosen cluster into drawable state. For each segment, the first bus's
     * passDepotCoordinate is split on commas into alternating longitude and latitude,
     * coordinateList is split the same way into path points, and passDepotName is split on spaces
     * into stop names. The results are cached on the cluster, so a later refresh of the same
     * cluster skips the parsing.
     */
    public void refresh(int requestedIndex, TransferList data) {
        TraceLogger.debug("刷新 index = " + requestedIndex);
        this.state.selectedIndex = requestedIndex;
        BusClusterData curClusterData = pickCluster(data.clusters, this.state.selectedIndex);
        if (curClusterData.endNotes == null) {
            curClusterData.transferNotes = new ArrayList<String[]>();
            curClusterData.endNotes = new ArrayList<String[]>();
            int segmentsNum = curClusterData.segments.size();
            // An empty cluster returns before any marker or path is built, leaving the previous
            // drawing and state in place.
            if (segmentsNum == 0) {
                return;
            }
            for (int i = 0; i < segmentsNum; i++) {
                curClusterData.endNotes.add(curClusterData.segments.get(i).buses.get(0).passDepotCoordinate.split(","));
                curClusterData.transferNotes.add(curClusterData.segments.get(i).buses.get(0).coordinateList.split(","));
            }
        }
        if (curClusterData.startNotes == null) {
            curClusterData.startNotes = new ArrayList<String[]>();
            int segmentsNum = curClusterData.segments.size();
            if (segmentsNum == 0) {
                return;
            }
            for (int i = 0; i < segmentsNum; i++) {
                curClusterData.startNotes.add(curClusterData.segments.get(i).buses.get(0).passDepotName.split(" "));
            }
        }
        ArrayList<BusData> buses = new ArrayList<BusData>();
        // Segment i pairs its stop names with its coordinate list; the loop stops at the shorter
        // of the two lists.
        for (int i = 0, j = 0; i < curClusterData.startNotes.size() && j < curClusterData.endNotes.size(); i++, j++) {
            boolean isFirst = true;
            String[] startNote = curClusterData.startNotes.get(i);
            String[] endNotes = curClusterData.endNotes.get(j);
            // Name x pairs with coordinates y and y+1. A stop with an empty coordinate is skipped,
            // but x still advances so later names stay aligned: names A B C with coordinates
            // 1,2,,,5,6 give markers A at (1,2) and C at (5,6).
            for (int x = 0, y = 0; x < startNote.length && y + 1 < endNotes.length; x++, y += 2) {
                if (endNotes[y].length() == 0 || endNotes[y + 1].length() == 0) {
                    continue;
                }
                BusData bus = new BusData();
                // The first kept stop of each segment, and after the inner loop the last marker
                // collected so far, are tagged 4 where segments meet.
                if (isFirst) {
                    bus.type = 4;
                    isFirst = false;
                }
                bus.setLabel(startNote[x]);
                bus.longitudeText = endNotes[y];
                bus.latitudeText = endNotes[y + 1];
                buses.add(bus);
            }
            if (buses.size() > 0) {
                buses.get(buses.size() - 1).type = 4;
            }
        }
        // The overall first and last markers are then retagged 2 and 3. With a single segment A B
        // C, A becomes 2, B keeps its default type and C becomes 3.
        if (buses.size() > 0) {
            buses.get(0).type = 2;
            buses.get(buses.size() - 1).type = 3;
        }
        /**
         * 起点 box 从0开始， 终点box从1开始
         */
        BusData busData = new BusData();
        // The start marker, type 0, is put at the front only when startXY is not a short name. A
        // startXY without exactly one comma still adds the marker but leaves its coordinates
        // unset.
        busData.setLabel(state.startName);
        if (!UiHelper.isShortName(this.state.startXY)) {
            String[] coords = this.state.startXY.split(",");
            if (coords.length == 2) {
                busData.longitudeText = coords[0];
                busData.latitudeText = coords[1];
            }
            busData.type = 0;
            buses.add(0, busData);
        }
        // The end marker, type 1, is appended last under the same rule, so buildRouteSegments can
        // pair it with the final alighting marker.
        if (!UiHelper.isShortName(this.state.endXY)) {
            BusData busData1 = new BusData();
            busData1.setLabel(this.state.endName);
            String[] coords = this.state.endXY.split(",");
            if (coords.length == 2) {
                busData1.longitudeText = coords[0];
                busData1.latitudeText = coords[1];
            }
            busData1.type = 1;
            buses.add(busData1);
        }
        ArrayList<ArrayList<GeoPoint>> results = new ArrayList<ArrayList<GeoPoint>>();
        // Each segment's coordinateList becomes one polyline; pairs with a blank half are skipped.
        for (int j = 0; j < curClusterData.transferNotes.size(); j++) {
            String[] curLocation = curClusterData.transferNotes.get(j);
            CoordinateConverter2 converter = new CoordinateConverter2();
            ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
            for (int x = 0; x + 1 < curLocation.length; x += 2) {
                if (isBlank(curLocation[x]) || isBlank(curLocation[x + 1])) {
                    continue;
                }
                double[] coordinate = converter.convert(new String[]{curLocation[x], curLocation[x + 1]});
                // The converter's second value goes first; both values are scaled to millionths
                // and truncated, so 116.404 becomes 116404000.
                points.add(new GeoPoint((int) (coordinate[1] * 1E6), (int) (coordinate[0] * 1E6)));
            }
            results.add(points);
        }
        // Paths, markers and cluster are all replaced before drawing, so drawRoute and the panel
        // read the same plan.
        state.pathPoints = results;
        state.busDataList = buses;
        state.cluster = curClusterData;
        drawRoute();
        updateDetailPanel();
    }

    private void updateDetailPanel() {
        // The click listener is bound again after each panel refresh.
        TransferMapActivityDetailPanle.PanelData panelData = buildPanelData();
        detailPanel.setData(panelData);
        detailPanel.refresh();
        bindDetailClick();
    }

    private TransferMapActivityDetailPanle.PanelData buildPanelData() {
        TransferMapActivityDetailPanle.PanelData panelData = new TransferMapActivityDetailPanle.PanelData();
        panelData.routeCount = this.state.transferCount;
        // The panel shows the resolved index, which matches the title's number minus one.
        panelData.currentIndex = this.state.resolveIndex(this.state.selectedIndex);
        panelData.setTitle(UiHelper.buildRouteNames(this.state.cluster));
        panelData.setSubtitle(UiHelper.buildClusterSummary(this.state.cluster));
        return panelData;
    }

    private void initMap() {
        // mapView is the base class field that drawOverlays later hands to RouteDrawer.
        mapView = (MapView) findViewById(R.id.mapView);
        mapController = new MapController(mapView);
        mapController.setLocateOffsetY(0);
        mapController.setZoomControlsVisible(false);
        mapController.setZoomOffsetY(30);
        mapController.enableMyLocation(true);
        mapController.setMapLoadedCallback(new MapCallbackListener(this));
    }

    private void initButtons() {
        View zin = findViewById(R.id.zoom_in);
        zin.setOnClickListener(new PrevClickListener(this));
        View zout = findViewById(R.id.zoom_out);
        zout.setOnClickListener(new NextClickListener(this));
        MyCheckBox visible = (MyCheckBox) findViewById(R.id.expand_shrink);
        visible.setOnCheckedChangeListener(new CheckBoxToggleListener(this));
        // Requires detailPanel, so findDetailPanel must run before this.
        detailPanel.setOnFlingListener(flingListener);
    }

    private boolean isBlank(String coord) {
        return StringUtils.isBlank(coord);
    }

    private void drawRoute() {
        // Does nothing until refresh or a retained state has set markers and a cluster. Otherwise
        // it clears all overlays and redraws markers, paths and connectors for the current plan,
        // and updates the title to the plan's resolved number.
        if (this.state.busDataList == null || this.state.cluster == null) {
            return;
        }
        setTitle("方案" + (this.state.resolveIndex(this.state.selectedIndex) + 1));
        mapController.clearOverlays();
        ArrayList<ArrayList<GeoPoint>> convertedPoints = convertPoints(this.state.pathPoints);
        List<OverlayData> overlays = buildOverlays(this.state.busDataList);
        List<RouteSegment> segments = buildRouteSegments(this.state.busDataList);
        drawOverlays(convertedPoints, overlays, segments);
    }

    final void zoomToRoute() {
        // Uses the chosen segment's span when there is one. Without it, the view spans the start
        // and end coordinates, or zooms to level 14 centered on whichever one parses as valid;
        // nothing moves when neither is valid.
        if (isRouteHelperReady()) {
            RouteSegment segment = routeHelper.buildRoute();
            if (segment != null) {
                mapController.showSpan(segment.start.getLatitude(), segment.start.getLongitude(), segment.end.getLatitude(),
                        segment.end.getLongitude());
            }
        } else {
            GeoPoint start = AppUtils.parseLatLng(this.state.startXY);
            GeoPoint end = AppUtils.parseLatLng(this.state.endXY);
            if (start.isValid() && end.isValid()) {
                mapController.showSpan(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
            } else {
                start = !start.isValid() ? end : start;
                if (start.isValid()) {
                    mapController.zoomTo(14.0F);
                    mapController.animateTo(start);
                }
            }
        }
    }

    private void drawOverlays(ArrayList<ArrayList<GeoPoint>> convertedPoints, List<OverlayData> overlays,
            List<RouteSegment> segments) {
        // Connector lines go through RouteDrawer, bus paths through one PolylineData, and markers
        // are added last.
        RouteDrawer routeDrawer = new RouteDrawer(mapView);
        routeDrawer.setRoutes(segments);
        routeDrawer.drawRoutes();
        PolylineData polylineData = new PolylineData(convertedPoints);
        mapController.drawPaths(polylineData);
        mapController.addMarkers(overlays);
    }

    /**
     * Walks the markers that are not type 5 in consecutive pairs by position and resets after each
     * pair. A pair becomes a straight connector only when both markers have coordinates and the
     * types are start then boarding (0,2), transfer then transfer (4,4), or alighting then end
     * (3,1). For example, types 0,2,4,4,3,1 give three connectors.
     */
    private List<RouteSegment> buildRouteSegments(ArrayList<BusData> busData) {
        ArrayList<RouteSegment> segments = new ArrayList<RouteSegment>();
        BusData pre = null;
        for (int i = 0; i < busData.size(); i++) {
            BusData bus = busData.get(i);
            if (bus.type == 5) {
                continue;
            }
            if (pre != null) {
                boolean isLine = (pre.type == 0 && bus.type == 2)
                        || (pre.type == 4 && bus.type == 4)
                        || (pre.type == 3 && bus.type == 1);
                if (isLine) {
                    if (!isBlank(pre.latitudeText) && !isBlank(pre.longitudeText) && !isBlank(bus.latitudeText)
                            && !isBlank(bus.longitudeText)) {
                        GeoPoint start = AppUtils.latLngToBaiduPoint(pre.getLatitude(), pre.getLongitude());
                        GeoPoint end = AppUtils.latLngToBaiduPoint(bus.getLatitude(), bus.getLongitude());
                        RouteSegment routeSegment = new RouteSegment(start, end);
                        segments.add(routeSegment);
                    }
                }
                // 端点两两配对, 处理完一对后重新开始
                pre = null;
            } else {
                pre = bus;
            }
        }
        return segments;
    }

    /**
     * Builds one marker for each entry with coordinates, titled with its label. Types 0, 1 and 5
     * set a drawable resource in order, types 2, 3 and 4 get watermarked bitmaps, and type 5 is
     * anchored at its center; any other type gets no image here.
     */
    private List<OverlayData> buildOverlays(ArrayList<BusData> busData) {
        List<OverlayData> overlays = new ArrayList<OverlayData>();
        for (int x = 0; x < busData.size(); x++) {
            BusData busData1 = busData.get(x);
            if (busData1.isCoordinateMissing()) {
                continue;
            }
            OverlayData overlayData = new OverlayData();
            overlayData.point = AppUtils.toBaiduPoint(new GeoPoint(busData1.getLatitude(), busData1.getLongitude()));
            overlayData.setTitleWindow(true, new WindowTitle(busData1.getLabel()));
            if (busData1.type == 5) {
                overlayData.order = R.drawable.map_station_small;
                overlayData.anchorX = 0.5f;
                overlayData.anchorY = 0.5f;
            } else if (busData1.type == 0) {
                overlayData.order = R.drawable.ic_map_start;
            } else if (busData1.type == 1) {
                overlayData.order = R.drawable.ic_map_end;
            } else if (busData1.type == 4) {
                overlayData.icon = UiHelper.createWatermarkBitmap(this, R.drawable.map_switch, "换");
            } else if (busData1.type == 2) {
                overlayData.icon = UiHelper.createWatermarkBitmap(this, R.drawable.map_up, "上");
            } else if (busData1.type == 3) {
                overlayData.icon = UiHelper.createWatermarkBitmap(this, R.drawable.map_down, "下");
            }
            overlays.add(overlayData);
        }
        return overlays;
    }

    /**
     * Returns new lists, with every point passed through toBaiduPoint and the grouping by segment
     * kept.
     */
    private ArrayList<ArrayList<GeoPoint>> convertPoints(ArrayList<ArrayList<GeoPoint>> rawPoints) {
        ArrayList<ArrayList<GeoPoint>> converted = new ArrayList<ArrayList<GeoPoint>>();
        for (ArrayList<GeoPoint> coordsRaw : rawPoints) {
            ArrayList<GeoPoint> coordsLatLng = new ArrayList<GeoPoint>();
            for (GeoPoint raw : coordsRaw) {
                coordsLatLng.add(AppUtils.toBaiduPoint(raw));
            }
            converted.add(coordsLatLng);
        }
        return converted;
    }

    /**
     * Requires initRouteHelper to have run, since routeHelper is only assigned there.
     */
    private boolean isRouteHelperReady() {
        return routeHelper.hasSegment();
    }
}
