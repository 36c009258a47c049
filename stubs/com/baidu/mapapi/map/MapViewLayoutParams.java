// Stands in for the Baidu map SDK's MapViewLayoutParams: places a child of MapView at a point.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {

	/**
	 * Only the screen-point mode exists in this stub, whereas the Baidu SDK also has mapMode,
	 * which places a child at a LatLng.
	 */
	public enum ELayoutMode {
		absoluteMode
	}

	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_BOTTOM = 3;

	final ELayoutMode layoutMode;
	final Point point;
	final int alignX;
	final int alignY;

	MapViewLayoutParams(ELayoutMode layoutMode, Point point, int alignX, int alignY) {
		super(WRAP_CONTENT, WRAP_CONTENT);
		this.layoutMode = layoutMode;
		this.point = point;
		this.alignX = alignX;
		this.alignY = alignY;
	}

	public static class Builder {
		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
		private Point point = new Point();
		private int alignX;
		private int alignY;

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
			return this;
		}

		public Builder point(Point point) {
			this.point = point;
			return this;
		}

		public Builder align(int alignX, int alignY) {
			this.alignX = alignX;
			this.alignY = alignY;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(layoutMode, point, alignX, alignY);
		}
	}
}
