/*
 * Popup window creator that shows a title, a subtitle and an optional icon in a TitleView, and
 * writes all three to a Parcel.
 */
package com.draronia.abbus.maps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.draronia.common.util.ParcelUtil;
import com.draronia.common.widget.TitleView;

public class WindowTitleSubTitleNarrow implements PopWindowCreatorInterface {
	public static final Parcelable.Creator<WindowTitleSubTitleNarrow> CREATOR = new WindowTitleSubTitleNarrowCreator();
	private String title;
	private String subtitle;
	private int iconResId = 0;

	/**
	 * Reads title, subtitle and icon id in the same order writeToParcel writes them.
	 */
	WindowTitleSubTitleNarrow(Parcel in) {
		title = ParcelUtil.readNullableString(in);
		subtitle = ParcelUtil.readNullableString(in);
		iconResId = in.readInt();
	}

	/**
	 * Leaves iconResId at 0, so createView shows no icon.
	 */
	public WindowTitleSubTitleNarrow(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public WindowTitleSubTitleNarrow(String title, String subtitle, int iconResId) {
		this.title = title;
		this.subtitle = subtitle;
		this.iconResId = iconResId;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeNullableString(parcel, title);
        ParcelUtil.writeNullableString(parcel, subtitle);
		parcel.writeInt(iconResId);
	}

	@Override
	public View createView(Context context) {
		TitleView view;
		// Only a positive resource id picks the icon constructor; 0 or a negative value gives the
		// plain view. OverlayBuilder passes ic_waiting_station, so its popups take the icon
		// branch.
		if (iconResId > 0) {
			view = new TitleView(context, true, iconResId);
		} else {
			view = new TitleView(context, false);
		}
		view.setData(new TitleView.TitleData(title, subtitle));
		return view;
	}

}
