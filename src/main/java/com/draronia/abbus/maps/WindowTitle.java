/*
 * Popup window creator that shows a single title in a TitleView, with an empty subtitle. The title
 * may be null and survives a Parcel round trip as a nullable string.
 */
package com.draronia.abbus.maps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.draronia.common.util.ParcelUtil;
import com.draronia.common.widget.TitleView;

public class WindowTitle implements PopWindowCreatorInterface {

    public static final Parcelable.Creator<WindowTitle> CREATOR = new WindowTitleCreator();
    private String title;

    public WindowTitle(String title) {
        this.title = title;
    }

    WindowTitle(Parcel in) {
        title = ParcelUtil.readNullableString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeNullableString(parcel, title);
    }

    /**
     * Each call builds a new TitleView without an icon.
     */
    @Override
    public View createView(Context context) {
        TitleView view = new TitleView(context, false);
        view.setData(new TitleView.TitleData(title, ""));
        return view;
    }

}
