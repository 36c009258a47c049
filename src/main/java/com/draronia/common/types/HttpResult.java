/*
 * Carries a result code and message between Android components as a Parcelable, rebuilt through
 * CREATOR and the package-private parcel constructor.
 */
package com.draronia.common.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.util.ParcelUtil;

public class HttpResult implements Parcelable, ResultType {

    private int code;
    private String message;

    public HttpResult() {}

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 0 || code == 200;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        // A null message reads as an empty string, so callers need no null check.
        return message == null ? "" : message;
    }

    HttpResult(Parcel in) {
        // Must read in the same order writeToParcel writes: code first, then the nullable message.
        code = in.readInt();
        message = ParcelUtil.readNullableString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        ParcelUtil.writeNullableString(dest, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HttpResult> CREATOR = new HttpResultCreator();

}
