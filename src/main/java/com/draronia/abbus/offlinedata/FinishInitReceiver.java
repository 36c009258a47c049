/*
 * Handles the broadcast sent when offline data initialization ends. It closes the progress dialog
 * that StartInitReceiver stored on the shared registry, then shows a success or failure toast on
 * the registry's activity depending on the intent's extras.
 */
package com.draronia.abbus.offlinedata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.abbus.ui.UiHelper;

    class FinishInitReceiver extends BroadcastReceiver {
        final OfflineDataReceiverRegistry registry;

        FinishInitReceiver(OfflineDataReceiverRegistry registry) {
            this.registry = registry;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Null if no start broadcast came first, so the dismissal is guarded.
            if (registry.progressDialog != null) {
                registry.progressDialog.dismiss();
            }
            Exception error = intent
                    .getParcelableExtra("EXTRA_FINISH_INIT_OFFLINE_DATA_EXCEPTION");
            int result = intent.getIntExtra(
                    "EXTRA_FINISH_INIT_OFFLINE_DATA_RESULT", -1);

            // Success needs both no exception extra and result code 0; a missing result extra
            // defaults to -1 and counts as failure.
            if (error == null && result == 0) {
                UiHelper.showToastText(registry.activity,
                        "离线数据初始化成功，您可以使用离线数据进行查询了。");
            } else {
                UiHelper.showCenteredToast(registry.activity, "离线数据初始化失败");
            }
        }
    }
