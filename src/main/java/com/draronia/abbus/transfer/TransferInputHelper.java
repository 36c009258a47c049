/*
 * Keeps the chosen start and end POIs of a transfer search paired with their two EditText boxes;
 * each setter writes the display name into the box and stores the POI. Both POIs begin as empty
 * POI objects, and swap, reset and copyMapXy act on the stored pair. buildQueryParams turns the
 * current pair into a pipe-separated tag string that describes where each endpoint came from. The
 * other methods route listeners, tags and hints to the from box or the to box through an isFrom
 * flag.
 */
package com.draronia.abbus.transfer;

import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;

import java.util.List;

/**
 * Helpers for two inputs
 * 
 * 
 */
public class TransferInputHelper {
	private EditText fromEditText;
	private EditText toEditText;
	/**
	 * Never null through these methods: the constructor sets empty POIs, and each setter calls
	 * getDisplayName before assigning, so a null POI throws first.
	 */
	private POI fromPoi;
	private POI toPoi;

	public TransferInputHelper(EditText fromEditText, EditText toEditText) {
		this.fromEditText = fromEditText;
		this.toEditText = toEditText;
		this.fromPoi = new POI("", "", 0);
		this.toPoi = new POI("", "", 0);
	}

	/**
	 * Special locations are drawn in a resource color and all other POIs in black.
	 */
	public static void setPoiText(EditText view, POI poi) {
		view.setText(poi.getDisplayName());
		if (poi.isSpecialLocation()) {
			view.setTextColor(view.getContext().getResources()
					.getColor(R.color.remanber_titlebar_back_text));
		} else {
			view.setTextColor(Color.BLACK);
		}
	}

	public void setFromPoi(POI poi) {
		setPoiText(this.fromEditText, poi);
		this.fromPoi = poi;
	}

	public POI getFromPoi() {
		return this.fromPoi;
	}

	public void setToPoi(POI poi) {
		setPoiText(this.toEditText, poi);
		this.toPoi = poi;
	}

	public POI getToPoi() {
		return this.toPoi;
	}

	/**
	 * The boxes are refilled from the old fields before the fields are exchanged; doing the
	 * exchange first would leave each box showing its own old POI.
	 */
	public void swapPois() {
		setPoiText(this.fromEditText, getToPoi());
		setPoiText(this.toEditText, getFromPoi());
		POI tmp = this.fromPoi;
		this.fromPoi = this.toPoi;
		this.toPoi = tmp;
	}

	public String getToText() {
		return this.toPoi.getDisplayName();
	}

	public String getFromText() {
		return this.fromPoi.getDisplayName();
	}

	/**
	 * Goes through the setters, so both boxes are cleared to the empty POI's display name as well.
	 */
	public void resetPois() {
		setFromPoi(new POI("", "", 0));
		setToPoi(new POI("", "", 0));
	}

	/**
	 * Starts with index|query and then adds one tag for the start and one for the end: current for
	 * the current-location label, map for the selected-location label, history when the name
	 * exactly matches one of 5 recent POIs for the last city, and input otherwise. For example,
	 * the current location with a typed destination gives index|query|current|input.
	 */
	public String buildQueryParams() {
		String from = getFromText();
		String to = getToText();
		StringBuilder params = new StringBuilder();
		params.append("index");
		params.append("|query");

		if (from.equals("当前位置")) {
			params.append("|current");
		} else if (from.equals("选定的位置")) {
			params.append("|map");
		} else {
			// The start looks up recent POIs with loadFavoritePois, while the end below uses
			// loadPoisFromCursor with the online search mode.
			List<POI> fromHistories = TransferTab.loadFavoritePois(AbbusApplication
					.getInstance().getFavoriteManager().getLastCity(), 5);
			boolean containFrom = false;
			for (int i = 0; i < fromHistories.size(); i++) {
				POI fromPoi = fromHistories.get(i);
				if (fromPoi.getName().equals(from)) {
					containFrom = true;
					break;
				}
			}
			if (containFrom) {
				params.append("|history");
			} else {
				params.append("|input");
			}
		}
		if (to.equals("当前位置")) {
			params.append("|current");
		} else if (to.equals("选定的位置")) {
			params.append("|map");
		} else {
			boolean containTo = false;
			List<POI> toHistories = TransferTab.loadPoisFromCursor(
					AbbusApplication.getInstance().getOfflineDataManager()
							.isOnlineSearchMode(), AbbusApplication.getInstance()
							.getFavoriteManager().getLastCity(), 5);
			for (int i = 0; i < toHistories.size(); i++) {
				POI toPoi = toHistories.get(i);
				if (toPoi.getName().equals(to)) {
					containTo = true;
					break;
				}
			}

			if (containTo) {
				params.append("|history");
			} else {
				params.append("|input");
			}
		}
		return params.toString();
	}

	/**
	 * 将传入起点、终点的 mapXy 复制到当前的起点、终点
	 */
	public void copyMapXy(POI from, POI to) {
		fromPoi.setMapXy(from.getMapXy());
		toPoi.setMapXy(to.getMapXy());
	}

	/**
	 * Only sets the start and end hints; no view is given focus here.
	 */
	public void setDefaultFocus() {
		setHint(fromEditText, true);
		setHint(toEditText, false);
	}

	public static void setHint(EditText edit, boolean isFrom) {
		if (isFrom) {
			edit.setHint(R.string.start);
		} else {
			edit.setHint(R.string.end);
		}
		// The hint color is applied after the hint text for both kinds of box.
		UiHelper.setHintColor(edit.getContext(), edit);
	}

	/**
	 * For this method and the three below, true targets the from box and false targets the to box.
	 */
	public void setFocusChangeListener(boolean isFrom,
			View.OnFocusChangeListener listener) {
		if (isFrom) {
			this.fromEditText.setOnFocusChangeListener(listener);
		} else {
			this.toEditText.setOnFocusChangeListener(listener);
		}
	}

	public void setTouchListener(boolean isFrom, View.OnTouchListener listener) {
		if (isFrom) {
			this.fromEditText.setOnTouchListener(listener);
		} else {
			this.toEditText.setOnTouchListener(listener);
		}
	}

	public void setTag(boolean isFrom, String tag) {
		if (isFrom) {
			this.fromEditText.setTag(tag);
		} else {
			this.toEditText.setTag(tag);
		}
	}

	public void addTextWatcher(boolean isFrom, TextWatcher listener) {
		if (isFrom) {
			fromEditText.addTextChangedListener(listener);
		} else {
			toEditText.addTextChangedListener(listener);
		}
	}
}
