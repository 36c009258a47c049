/*
 * Base for real-time station screens. It holds the station list, the selected index and a pager
 * for subclasses. onCreate creates an offline-data receiver registry and registers its receivers,
 * and onDestroy unregisters them before the superclass is torn down, so the receivers live only as
 * long as the activity.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.draronia.abbus.offlinedata.OfflineDataReceiverRegistry;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.station.StationList;
import com.draronia.common.widget.IndicatorViewPager;

public class BaseStatoinRealTimeDataActivity extends BaseActivity {
    public static class StationData {

        public StationList stations;
        public int stationIndex;
        public Station station;

        public Station getCurrentStation() {
            // Looks up the selected station from the list by stationIndex; callers must keep the
            // index inside the list's range. The separate station field is not updated by this
            // getter.
            return stations.stations.get(stationIndex);
        }
    }

    public StationData stationData;
    protected ProgressDialog progressDialog = null;
    private OfflineDataReceiverRegistry offlineLoader;
    public IndicatorViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        // Receivers are registered on every create, and onDestroy unregisters them.
        initOfflineLoader();
    }

    @Override
    protected void onResume() {

        // Only delegates.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; the null check in releaseOfflineLoader skips unregistering
        // when the loader was never created.
        releaseOfflineLoader();
        super.onDestroy();
    }

    private void initOfflineLoader() {
        offlineLoader = new OfflineDataReceiverRegistry(this);
        offlineLoader.registerReceivers();
    }

    private void releaseOfflineLoader() {
        if (offlineLoader != null) {
            offlineLoader.unregisterReceivers();
        }
    }
}
