/*
 * Receives the remote offline-data list requested by FetchOfflineDataRunnable. When the list holds
 * more than one entry, it saves every city's size to the local city config. It then flags saved
 * downloads whose stored downloadSpeed is lower than the remote one as update-available in the
 * store. Finally it refreshes the fragment so the merge steps pick up both changes. Failed or
 * smaller results are dropped without action.
 */
package com.draronia.abbus.offlinedata;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.TaskCallback;

import java.util.List;
import java.util.Map;

class FetchCallback implements TaskCallback<OfflineDataList> {
    final ChooseCityFragment fragment;

    FetchCallback(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    @Override
    public void onTaskStart(TaskCallback taskCallback) {
    }

    @Override
    public void onTaskComplete(TaskCallback taskCallback, OfflineDataList data, Exception e) {
        this.onResult(taskCallback, data, e);
    }

    public void onResult(TaskCallback<OfflineDataList> callback, OfflineDataList data,
            Exception ex) {
        // A map with zero or one entry is treated as no usable result, and the exception argument
        // is not consulted.
        if (data != null && data.offlineDataMap.size() > 1) {
            saveDownloadSizes(data);
            markUpdatedCities(data);
            fragment.refresh();
        }
    }

    /**
     * Writes name:size pairs joined by ';' with no trailing separator; for example, two cities
     * sized 10 and 25 give one string of two pairs with a single ';' between them.
     */
    private void saveDownloadSizes(OfflineDataList data) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, OfflineData> entry : data.offlineDataMap.entrySet()) {
            builder.append(entry.getKey());
            builder.append(":");
            builder.append(entry.getValue().size);
            ++i;
            if (i < data.offlineDataMap.size()) {
                builder.append(";");
            }
        }

        AbbusApplication.getInstance().getLocalCityConfig().saveOfflineDataSize(builder.toString());
    }

    /**
     * Reads the store afresh instead of using the fragment's cursor list. Only records whose state
     * is downloaded or update-available are checked. Example: a stored value of 3 against a remote
     * value of 5 flags the city, while equal values leave it alone. A flagged record takes the
     * remote path, extra, speed and size, has downloadedBytes reset to 0, and is written back.
     */
    private void markUpdatedCities(OfflineDataList data) {
        List<OfflineData> offlineDatas = OfflineDataDao.toDataList(fragment.offlineDataStore
                .queryAll());
        for (OfflineData offlineData : offlineDatas) {
            if (data.offlineDataMap.containsKey(offlineData.name)) {
                OfflineData remote = data.offlineDataMap.get(offlineData.name);
                if (OfflineData.STATE_DOWNLOADED == offlineData.getState()
                        || OfflineData.STATE_UPDATE_AVAILABLE == offlineData.getState()) {
                    if (offlineData.downloadSpeed < remote.downloadSpeed) {
                        offlineData.tempPath = remote.tempPath;
                        offlineData.extra = remote.extra;
                        offlineData.downloadSpeed = remote.downloadSpeed;
                        offlineData.size = remote.size;
                        offlineData.downloadedBytes = 0;
                        offlineData.setState(OfflineData.STATE_UPDATE_AVAILABLE);
                        offlineData.savedState = OfflineData.STATE_UPDATE_AVAILABLE;

                        fragment.offlineDataStore.updateData(offlineData);
                    }
                }
            }
        }
    }
}
