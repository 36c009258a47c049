/*
 * Holds the result of a phone verification: a result code plus user id, phone, ticket, message and
 * nonce strings. It can be written to a Parcel and rebuilt from one.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class PhoneVerificationResult implements Parcelable, ResultType {
    public int resultCode;
    public String userId = "";
    public String phone = "";
    public String ticket = "";
    public String message = "";
    public String nonce = "";

    public static final Parcelable.Creator<PhoneVerificationResult> CREATOR = new PhoneVerificationResultCreator();

    public PhoneVerificationResult() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, the int first and then the
     * five strings. Changing one order without the other shifts every later field.
     */
    PhoneVerificationResult(Parcel source) {
        resultCode = source.readInt();
        userId = ParcelUtil.readNullableString(source);
        phone = ParcelUtil.readNullableString(source);
        ticket = ParcelUtil.readNullableString(source);
        message = ParcelUtil.readNullableString(source);
        nonce = ParcelUtil.readNullableString(source);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        ParcelUtil.writeNullableString(dest, userId);
        ParcelUtil.writeNullableString(dest, phone);
        ParcelUtil.writeNullableString(dest, ticket);
        ParcelUtil.writeNullableString(dest, message);
        ParcelUtil.writeNullableString(dest, nonce);
    }
}
