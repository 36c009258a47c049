/*
 * Turns bus station data into map markers and a route polyline. buildOverlays maps each BusData to
 * an OverlayData in list order: the inner MarkerFactory supplies the icon, anchor and popup, and
 * AppUtils.toBaiduPoint converts the coordinates. buildRoute converts every route point the same
 * way. The two bitmaps loaded in the constructor are shared with MarkerFactory and freed by
 * recycle, so recycle belongs after the last build. The enabled flag, read at build time, picks
 * the popup style and adds station extras.
 */
package com.draronia.abbus.line.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.maps.OverlayData;
import com.draronia.abbus.maps.PolylineData;
import com.draronia.abbus.maps.PopWindowCreatorInterface;
import com.draronia.abbus.maps.WindowTitle;
import com.draronia.abbus.maps.WindowTitleSubTitleNarrow;
import com.draronia.abbus.types.BusData;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OverlayBuilder {

	/**
	 * Read each time an overlay or popup is built, so setEnabled affects only later builds.
	 */
	private boolean enabled;
	private Bitmap startIcon;
	private Context context;
	private Bitmap endIcon;
	private MarkerFactory markerFactory;

	public OverlayBuilder(Context context, int startIconResId, int endIconResId, int middleIndex) {
		this.context = context;
		this.startIcon = UiHelper.loadRawBitmap(startIconResId);
		this.endIcon = UiHelper.loadRawBitmap(endIconResId);
		markerFactory = new MarkerFactory(context, startIcon, endIcon, middleIndex);
	}

	private boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * A null list gives an empty list. Otherwise each item's position and the list size go to
	 * buildOverlay, which uses them to choose the first and last items' icons.
	 */
	public List<OverlayData> buildOverlays(List<BusData> datas) {
		List<OverlayData> overlays = new ArrayList<OverlayData>();
		if (datas != null) {
			int index = 0;
			int total = datas.size();
			for (BusData data : datas) {
				overlays.add(buildOverlay(index++, total, data));
			}
		}
		return overlays;
	}

	private OverlayData buildOverlay(int index, int total, BusData item) {
		OverlayData overlay = new OverlayData();

		overlay.icon = markerFactory.createIcon(item, index, total);
		overlay.anchorX = markerFactory.getAnchorX(item);
		overlay.anchorY = markerFactory.getAnchorY(item);
		overlay.point = AppUtils.toBaiduPoint(new GeoPoint(item.getLatitude(), item.getLongitude()));

		overlay.setTitleWindow(true, markerFactory.createWindow(item));
		// Every station marker gets zIndex 10, below OverlayData's default of 35.
		overlay.zIndex = 10;
		if (getEnabled()) {
			overlay.extras = new Bundle();
			overlay.extras.putString("type", "station");
			// Example: with enabled on, the overlay at position 2 carries extras type=station and
			// wait=2.
			overlay.extras.putInt("wait", index);
		}
		return overlay;
	}

	public void recycle() {
		recycleBitmaps();
	}

	/**
	 * Setting the fields to null after recycling means a second call recycles nothing.
	 */
	private void recycleBitmaps() {
		if (endIcon != null)	{
			endIcon.recycle();
		}
		endIcon = null;
		if (startIcon != null)	{
			startIcon.recycle();
		}
		startIcon = null;
	}

	/**
	 * points and each inner list must not be null. The result holds new lists, so the caller's
	 * lists are not changed.
	 */
	public PolylineData buildRoute(ArrayList<ArrayList<GeoPoint>> points) {
		ArrayList<ArrayList<GeoPoint>> copy = copyPoints(points);
		PolylineData polyline = new PolylineData(copy);
		return polyline;
	}

	// Converts every point of each line into a new list
	private ArrayList<ArrayList<GeoPoint>> copyPoints(ArrayList<ArrayList<GeoPoint>> geos) {
		ArrayList<ArrayList<GeoPoint>> lineData = new ArrayList<ArrayList<GeoPoint>>();
		for (ArrayList<GeoPoint> geoList : geos) {
			ArrayList<GeoPoint> lines = new ArrayList<GeoPoint>();
			for (GeoPoint point : geoList) {
				lines.add(AppUtils.toBaiduPoint(point));
			}
			lineData.add(lines);
		}
		return lineData;
	}

	/**
	 * Builds each marker's parts. middleIcon is the start bitmap and normalIcon the end bitmap
	 * that OverlayBuilder loaded.
	 */
	private class MarkerFactory {

		private Bitmap normalIcon;
		private Bitmap middleIcon;
		private Context context;
		private int middleIndex;

		public MarkerFactory(Context context, Bitmap startIcon, Bitmap endIcon, int middleIndex) {
			this.context = context;
			this.middleIndex = middleIndex;
			this.middleIcon = startIcon;
			this.normalIcon = endIcon;
		}

		public PopWindowCreatorInterface createWindow(BusData data) {
			return getEnabled() ? new WindowTitleSubTitleNarrow(data.getLabel(), "", R.drawable.ic_waiting_station) : new WindowTitle(
					data.getLabel());
		}

		public float getAnchorX(final BusData item) {
			// Only items of type 5 get a centered 0.5 anchor. Other items, and a null item, keep
			// -1, which is also OverlayData's default.
			return (null != item && item.type == 5) ? 0.5f : -1f;
		}

		public float getAnchorY(final BusData item) {
			return (null != item && item.type == 5) ? 0.5f : -1f;
		}

		/**
		 * The checks run in order: first index, middleIndex, last index, then everything else.
		 * Example with 5 items and middleIndex 2: indexes 0 and 4 decode the item's own icon, 1
		 * and 3 get normalIcon with badges 2 and 4, and 2 gets middleIcon with badge 3. A
		 * middleIndex of 0 never applies, and a middleIndex equal to the last index wins over the
		 * last-item case.
		 */
		public Bitmap createIcon(BusData data, int index, int total) {
			Bitmap icon = index == 0 ? BitmapFactory.decodeResource(context.getResources(), data.getIconResId())
					: index == middleIndex ? UiHelper.addBadge(context, middleIcon, index + 1) : index == total - 1 ? BitmapFactory.decodeResource(
							context.getResources(), data.getIconResId()) : UiHelper.addBadge(context, normalIcon, index + 1);
			return icon;
		}

	}

}
