/*
 * Push payload with five string fields. Gson fills them from JSON using the SerializedName keys,
 * and the object is passed between components as a Parcelable under "EXTRA_PUSH_MESSAGE". The
 * parcel constructor reads the fields in the same order writeToParcel writes them, each through
 * ParcelUtil's nullable-string helpers, and CREATOR builds instances through that constructor.
 */
package com.draronia.abbus.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;
import com.google.gson.annotations.SerializedName;

public class PushMessage implements Parcelable, ResultType {

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    /**
     * PushDispatcher branches on this value, "0" to "3"; any other value leads to no notification
     * and no screen.
     */
    @SerializedName("action")
    private String action;

    @SerializedName("url")
    private String url;

    @SerializedName("firstId")
    private String firstId;

    public PushMessage() {
    }

    /**
     * Package-private; PushMessageCreator calls it. The read order must match writeToParcel
     * exactly, so a new field has to go at the same position in both methods, or every later field
     * is read into the wrong member.
     */
    PushMessage(Parcel input) {
        title = ParcelUtil.readNullableString(input);
        subtitle = ParcelUtil.readNullableString(input);
        action = ParcelUtil.readNullableString(input);
        url = ParcelUtil.readNullableString(input);
        firstId = ParcelUtil.readNullableString(input);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, title);
        ParcelUtil.writeNullableString(dest, subtitle);
        ParcelUtil.writeNullableString(dest, action);
        ParcelUtil.writeNullableString(dest, url);
        ParcelUtil.writeNullableString(dest, firstId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when it rebuilds the object, for example in
     * getParcelableExtra.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getFirstId() {
        return firstId;
    }

    @Override
    public String toString() {
        // Multi-line text used only in debug logs; a null field prints as "null".
        return new StringBuffer().append("title = ").append(title)
                .append("\nsubtitle = ").append(subtitle)
                .append("\nactoin = ").append(action)
                .append("\nurl = ").append(url)
                .append("\nfirstId = ").append(firstId)
                .toString();
    }
}
