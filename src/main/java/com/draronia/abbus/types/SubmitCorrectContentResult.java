/*
 * Holds the outcome of submitting a content correction: a result code, message, content id, review
 * status and the original and corrected text, and parcels them. The parcel constructor reads the
 * six fields in exactly the order writeToParcel writes them, so adding a field means changing
 * both.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class SubmitCorrectContentResult implements Parcelable, ResultType {
    public int resultCode;
    public String message;
    public int contentId;
    public int reviewStatus;
    public String originalContent;
    public String correctedContent;
    
    public SubmitCorrectContentResult() {
    }

    /**
     * Ints and nullable strings alternate as written; reading one kind where the other was written
     * would shift every later value.
     */
    SubmitCorrectContentResult(Parcel parcel) {
        resultCode = parcel.readInt();
        message = ParcelUtil.readNullableString(parcel);
        contentId = parcel.readInt();
        reviewStatus = parcel.readInt();
        originalContent = ParcelUtil.readNullableString(parcel);
        correctedContent = ParcelUtil.readNullableString(parcel);
    }
    
    public static final Parcelable.Creator<SubmitCorrectContentResult> CREATOR = new SubmitCorrectContentResultCreator();
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resultCode);
        ParcelUtil.writeNullableString(parcel, message);
        parcel.writeInt(contentId);
        parcel.writeInt(reviewStatus);
        ParcelUtil.writeNullableString(parcel, originalContent);
        ParcelUtil.writeNullableString(parcel, correctedContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
