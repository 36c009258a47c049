// Stands in for the Baidu map SDK's MapView: an empty view holding the BaiduMap and the controls the app places on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap();
	private boolean laidOut;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with MapViewLayoutParams is aligned on its point (centred unless told otherwise); any
	 * other child fills the view.
	 * The first layout counts as the map having loaded.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof MapViewLayoutParams) {
				MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
				int x = params.point.x;
				int y = params.point.y;
				if (params.alignX == MapViewLayoutParams.ALIGN_RIGHT) {
					x -= w;
				} else if (params.alignX != MapViewLayoutParams.ALIGN_LEFT) {
					x -= w / 2;
				}
				y -= params.alignY == MapViewLayoutParams.ALIGN_BOTTOM ? h : h / 2;
				child.layout(x, y, x + w, y + h);
			} else {
				child.layout(0, 0, r - l, b - t);
			}
		}
		if (!laidOut) {
			laidOut = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.onLoaded();
				}
			});
		}
	}
}
