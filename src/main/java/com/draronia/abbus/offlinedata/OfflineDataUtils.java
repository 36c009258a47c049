/*
 * Calls release on the object returned by the application singleton's getOseInstance.
 */
package com.draronia.abbus.offlinedata;

import com.draronia.abbus.bus.AbbusApplication;

public class OfflineDataUtils {
    public static void resetAll() {
        AbbusApplication.getInstance().getOseInstance().release();
    }
}
