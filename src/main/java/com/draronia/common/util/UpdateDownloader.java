/*
 * Hands the URL to whichever app handles VIEW for it; NEW_TASK lets a non-activity context start
 * it.
 */
package com.draronia.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载新版本：把安装包地址交给系统打开
 */
class UpdateDownloader {

	static void download(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
