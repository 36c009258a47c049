// Stands in for the Baidu map SDK's BitmapDescriptor: keeps the resource, bitmap or view an icon was made from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;
	private final View view;
	private boolean recycled;

	BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.view = view;
	}

	public int getResourceId() {
		return resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public View getView() {
		return view;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void recycle() {
		recycled = true;
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
