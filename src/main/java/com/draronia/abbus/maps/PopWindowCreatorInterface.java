/*
 * Builds the view for a marker's popup window. Extending Parcelable lets OverlayData write it into
 * a Parcel.
 */
package com.draronia.abbus.maps;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

public interface PopWindowCreatorInterface extends Parcelable {

	public View createView(Context context);
}
