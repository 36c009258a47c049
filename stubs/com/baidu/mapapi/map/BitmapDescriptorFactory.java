// Stands in for the Baidu map SDK's BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, null);
	}

	/**
	 * The bitmap is copied, so the caller may recycle its own.
	 */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
		return new BitmapDescriptor(0, bitmap.copy(config, false), null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, null, view);
	}
}
