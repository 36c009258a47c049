/*
 * Carries a message string and an HTTP result between Android components as a Parcelable. The
 * parcel holds the HTTP result first and then the nullable message, and the Parcel constructor
 * reads them back in that same order.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.HttpResult;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class ActiveResult implements Parcelable, ResultType {

    public String message;
    public HttpResult httpResult;

    public ActiveResult() {
        // The no-argument constructor starts with an empty HttpResult, so httpResult is non-null
        // until someone reassigns it.
        httpResult = new HttpResult();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(httpResult, flags);
        ParcelUtil.writeNullableString(dest, message);
    }

    public static final Parcelable.Creator<ActiveResult> CREATOR = new ActiveResultCreator();

    ActiveResult(Parcel in) {
        httpResult = in.readParcelable(HttpResult.class.getClassLoader());
        message = ParcelUtil.readNullableString(in);
    }
}
