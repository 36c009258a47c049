package com.draronia.abbus.offlinedata;

import android.net.Uri;

/**
 * 
 * 离线数据
 *
 */
public class OfflineDataContract {
    private static final String contentAuthority = "com.draronia.offlinedata";
    public static final Uri baseUri = Uri.parse("content://"
            + contentAuthority);
    // 离线数据表
    public static final Uri offlineDataUri = Uri.withAppendedPath(
            baseUri, "offline_data");
}
