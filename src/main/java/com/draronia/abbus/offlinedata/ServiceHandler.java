/*
 * Handler holding the download service it was created for; it dispatches incoming messages on
 * their what code.
 */
package com.draronia.abbus.offlinedata;

import android.os.Handler;
import android.os.Message;

    class ServiceHandler extends Handler {
        final OfflineDataDownloadService service;

        ServiceHandler(OfflineDataDownloadService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    }
