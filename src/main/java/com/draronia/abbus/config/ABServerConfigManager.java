/*
 * Runs the server configuration refresh as a chain of tasks: a metadata query, then a detail query
 * built from that metadata, then a check of the current city's real-time line data. Each step
 * starts from the previous task's completion callback, so startConfigMetadataTask is the single
 * entry point. Results are persisted through each config object's save method.
 */
package com.draronia.abbus.config;

import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.realdatabus.NextBusCache;
import com.draronia.abbus.realdatabus.NextBusLoader;
import com.draronia.common.task.TaskCallback;

/**
 * Manages the server config queries.
 */
public class ABServerConfigManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ABServerConfigManager mInstance = new ABServerConfigManager();

    private ABServerConfigManager() {
    }

    public static ABServerConfigManager getInstance() {
        return mInstance;
    }

    public void startConfigMetadataTask() {
        QueryMetaConfigFrosmServerTask mQueryMeataConfigTask = new QueryMetaConfigFrosmServerTask(
                mQueryMeataConfigTaskListener);
        mQueryMeataConfigTask.execute();
    }

    final void startQueryConfigDetailTask(MetaServerConfig config) {
        if (config != null) {
            QuerDetailConfigFrosmServerTask.QuerDetailConfigParams params = config.prepareQuerDetailConfigParams();
            QuerDetailConfigFrosmServerTask detailTask = new QuerDetailConfigFrosmServerTask(
                    mQueryDetailConfigTaskListener, params);
            detailTask.execute();
        }
    }

    private TaskCallback<MetaServerConfig> mQueryMeataConfigTaskListener = new TaskCallback<MetaServerConfig>() {
        @Override
        public void onTaskStart(TaskCallback<MetaServerConfig> callback) {
            // do nothing
        }

        @Override
        public void onTaskComplete(TaskCallback<MetaServerConfig> callback, MetaServerConfig config, Exception e) {
            if (e != null) {
                TraceLogger.writeTrace("mQueryMeataConfigTask exception : " + e.toString());
            }
            // Metadata is saved only when the task reported no exception, but the detail query
            // below still runs with whatever config arrived; a null config ends the chain there,
            // because startQueryConfigDetailTask ignores it.
            if (config != null && e == null) {
                TraceLogger.debug(config.toString());

                config.save();
            }
            startQueryConfigDetailTask(config);
        }
    };

    private TaskCallback<ServerConfigNew> mQueryDetailConfigTaskListener = new TaskCallback<ServerConfigNew>() {

        @Override
        public void onTaskStart(TaskCallback<ServerConfigNew> callback) {
            // do nothing
        }

        @Override
        public void onTaskComplete(TaskCallback<ServerConfigNew> callback,
                ServerConfigNew config, Exception e) {
            saveServerConfig(config, e);
        }

        private void saveServerConfig(ServerConfigNew config, Exception e) {

            if (config != null) {
                config.save();
            }

            // Runs whether or not a detail config arrived, so the real-time line check also
            // happens after a failed detail query.
            queryNextBusLines();
        }

        private void queryNextBusLines() {
            String currentCity = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
            NextBusLoader loader = NextBusLoader.getInstance();
            NextBusCache cache = new NextBusCache();
            int clientVersion = cache.getLines(currentCity);
            int serverVersion = cache.getVersion(currentCity);
            // getLines supplies the client-side version and getVersion the server-side one: with
            // client 3 and server 5 the city's lines are reloaded, while equal values skip the
            // load.
            if (clientVersion < serverVersion) {
                Log.d("d_nextbus", "开始更新 " + currentCity + "的实时线路, client version = "
                        + clientVersion + "server version = " + serverVersion);
                loader.load(currentCity, null);

            } else {
                Log.d("d_nextbus", currentCity + " 实时数据路线不需要更新,client version = "
                        + clientVersion + "server version = " + serverVersion);
            }

        }
    };
}
