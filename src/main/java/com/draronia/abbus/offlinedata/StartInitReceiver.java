/*
 * Receives the start-of-initialization broadcast and stores a new progress dialog on the shared
 * registry, so FinishInitReceiver can dismiss it when initialization ends.
 */
package com.draronia.abbus.offlinedata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.ui.UiHelper;

    class StartInitReceiver extends BroadcastReceiver {
        final OfflineDataReceiverRegistry registry;

        StartInitReceiver(OfflineDataReceiverRegistry registry) {
            this.registry = registry;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            registry.progressDialog = UiHelper.showProgressDialogSimple(
                    registry.activity, "", "正在初始化离线数据...");
        }
    }
