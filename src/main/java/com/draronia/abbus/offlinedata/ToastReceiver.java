/*
 * Receives ACTION_SHOW_TOAST broadcasts and shows the EXTRA_SHOW_TOAST text as a long toast on the
 * registry's activity. A missing or empty extra shows nothing, because TextUtils.isEmpty treats
 * null and "" alike.
 */
package com.draronia.abbus.offlinedata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.ui.UiHelper;

    class ToastReceiver extends BroadcastReceiver {
        final OfflineDataReceiverRegistry registry;

        ToastReceiver(OfflineDataReceiverRegistry registry) {
            this.registry = registry;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tip = intent
                    .getStringExtra("EXTRA_SHOW_TOAST");
            if (!TextUtils.isEmpty(tip)) {
                UiHelper.showLongToast(
                        registry.activity, tip);
            }
        }
    }
