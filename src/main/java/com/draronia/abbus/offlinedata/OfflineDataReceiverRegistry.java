/*
 * Binds three broadcast receivers to one activity around offline data initialization: a start
 * receiver that opens a progress dialog, a finish receiver that closes it and reports the result,
 * and a toast receiver. The receivers reach back into this object for the shared progressDialog
 * and activity fields.
 */
package com.draronia.abbus.offlinedata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class OfflineDataReceiverRegistry {
    private BroadcastReceiver startReceiver = new StartInitReceiver(this);
    private BroadcastReceiver finishReceiver = new FinishInitReceiver(this);
    private BroadcastReceiver toastReceiver = new ToastReceiver(this);
    ProgressDialog progressDialog;
    Activity activity;

    public OfflineDataReceiverRegistry(Activity activity) {
        this.activity = activity;
    }

    public void registerReceivers() {
        activity.registerReceiver(startReceiver, new IntentFilter(
                "ACTION_START_INIT_OFFLINE_DATA"));
        activity.registerReceiver(finishReceiver, new IntentFilter(
                "FINISH_INIT_OFFLINE_DATA"));
        activity.registerReceiver(toastReceiver, new IntentFilter(
                "ACTION_SHOW_TOAST"));
    }

    /**
     * Call only after registerReceivers; Android throws IllegalArgumentException when
     * unregistering a receiver that was never registered.
     */
    public void unregisterReceivers() {
        if (activity != null) {
            activity.unregisterReceiver(startReceiver);
            activity.unregisterReceiver(finishReceiver);
            activity.unregisterReceiver(toastReceiver);
        }
    }
}
